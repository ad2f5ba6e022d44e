/*
 * Lets the user attach one file to a REST test step's request and shows which file is attached. A
 * toolbar holds upload and remove actions, and a card layout switches between an empty card with a
 * Choose File button and a filled card listing the attached file name with a remove icon. The
 * actions change the attachment through the shared AttachmentController and call back through
 * FilePanelUpdateListener, where fileUploaded and fileRemoved switch cards and flip the toolbar
 * actions so only one is enabled. The panel also listens to the request's attachment changes and
 * disables upload when a file attachment appears there.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest.file;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.support.RequestFileAttachment;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.FilledRoundLabelStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class FileBinaryPanel extends SBPanel implements PropertyChangeListener, FilePanelUpdateListener {

    /**
     * Both remove icons come from the same SVG in hovered and default states and are swapped by
     * AttachmentLabelListener.
     */
    private final ImageIcon hoveredRemoveIcon = SVGCollectionManager.getOrCreateImage("/remove-resource-icon.svg",
            SVGIconState.HOVERED);
    private final ImageIcon removeIcon = SVGCollectionManager.getOrCreateImage("/remove-resource-icon.svg",
            SVGIconState.DEFAULT);
    private static final String EMPTY_PANEL_CARD = "empty_file_panel";
    private static final String FILLED_PANEL_CARD = "filled_file_panel";
    private static final String NO_FILES_UPLOADED_LABEL_TEXT = "No Files Uploaded";
    private static final String CHOOSE_FILE_BUTTON_TEXT = "Choose File";

    private JPanel cardLayoutFilePanel;
    private CardLayout filePanelCardLayout;
    private JPanel filePanel;

    private RestMultiConfigurationTestStep testStep;
    /**
     * Toolbar actions whose enabled states are kept opposite by createToolBar and updateFilePanel.
     */
    private UploadFileAction uploadFileAction;
    private RemoveFileAction removeFileAction;
    private AttachmentController attachmentController;

    public FileBinaryPanel(ProMultiConfigurationTestStep testStep) {
        // The step must be a REST multi-configuration step, or the cast throws ClassCastException.
        this.testStep = (RestMultiConfigurationTestStep) testStep;
        // Created before buildUI, since the toolbar and both cards query it.
        attachmentController = new AttachmentControllerImpl(this.testStep);
        buildUI();
    }

    private void buildUI() {
        setLayout(new BorderLayout());
        // The toolbar is built before the cards so both toolbar actions exist before any card or
        // listener can call updateFilePanel.
        add(createToolBar(), BorderLayout.NORTH);
        createSwitchablePanels();
        add(cardLayoutFilePanel, BorderLayout.CENTER);
        setListeners();
    }

    private JXToolBar createToolBar() {
        Border internal = BorderFactory.createEmptyBorder(0, 8, 0, 8);
        Border outside = BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.Borders.DEFAULT_COLOR);
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.setBorder(BorderFactory.createCompoundBorder(outside, internal));
        toolbar.setPreferredSize(new Dimension(toolbar.getPreferredSize().width, 30));
        uploadFileAction = new UploadFileAction(attachmentController, this);
        // Upload is enabled only while the request has no attachment, and remove only while it has
        // one.
        uploadFileAction.setEnabled(!attachmentController.isRequestContainsAttachments());
        toolbar.add(UISupport.createToolbarButton(uploadFileAction));
        toolbar.addSpace(4);
        removeFileAction = new RemoveFileAction(attachmentController, this);
        removeFileAction.setEnabled(attachmentController.isRequestContainsAttachments());
        toolbar.add(UISupport.createToolbarButton(removeFileAction));
        return toolbar;
    }

    private void createSwitchablePanels() {
        cardLayoutFilePanel = new SBPanel();
        cardLayoutFilePanel.setLayout(filePanelCardLayout = new CardLayout());
        cardLayoutFilePanel.add(createEmptyPanel(), EMPTY_PANEL_CARD);
        cardLayoutFilePanel.add(createFilePanel(), FILLED_PANEL_CARD);
        // The starting card follows the request's attachment count: any attachment shows the
        // filled card, none shows the empty card.
        filePanelCardLayout.show(cardLayoutFilePanel,
                testStep.getHttpRequest().getAttachments().length > 0 ? FILLED_PANEL_CARD : EMPTY_PANEL_CARD);
    }

    private JPanel createEmptyPanel() {
        JPanel mainPanel = new SBPanel(new MigLayout("wrap, al center center", "[center]", "[center]"));
        SBLabel noFilesUploadedLabel = SBLabelFactory.createDefaultLabel(NO_FILES_UPLOADED_LABEL_TEXT).labelSize(LabelSize.H5).build();
        noFilesUploadedLabel.setIcon(ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/info_icon_default.svg")));
        noFilesUploadedLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // A separate upload action instance, so toggling the toolbar action leaves this button
        // enabled; the action itself still refuses to upload when an attachment already exists.
        Action chooseFileAction = new UploadFileAction(attachmentController, this);
        JButton chooseFileButton = SBButtonBuilder.createSecondaryButton().setAction(chooseFileAction).setText(CHOOSE_FILE_BUTTON_TEXT).build();
        mainPanel.add(noFilesUploadedLabel);
        mainPanel.add(chooseFileButton);
        return mainPanel;
    }

    private JPanel createFilePanel() {
        filePanel = new SBPanel();
        // A single growing column with 12-pixel gaps on both sides; each attachment chip takes its
        // own row.
        filePanel.setLayout(new MigLayout("", "12[grow,fill]12"));

        // An attachment already on the request at build time gets its chip immediately.
        if (attachmentController.isRequestContainsAttachments()) {
            updateAttachmentPanel(attachmentController.getFileAttachment().getName());
        }

        return filePanel;
    }

    private void setListeners() {
        // Attachment changes on the request arrive in propertyChange.
        testStep.getHttpRequest().addAttachmentsChangeListener(this);
    }

    public AttachmentController getAttachmentController() {
        return attachmentController;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (AbstractHttpRequest.ATTACHMENTS_PROPERTY.equals(evt.getPropertyName())) {
            Object newFileAttachment = evt.getNewValue();
            // Only a new value that is a file attachment is handled here; any other value leaves
            // the actions untouched.
            if (newFileAttachment instanceof RequestFileAttachment) {
                updateFilePanel();
            }
        }
    }

    /**
     * Only toggles the toolbar actions; it neither switches cards nor adds a chip.
     */
    private void updateFilePanel() {
        if (attachmentController.getFileAttachment() != null) {
            uploadFileAction.setEnabled(false);
            removeFileAction.setEnabled(true);
        }
    }

    @Override
    public void fileUploaded(String fileName) {
        // The chip is added before the filled card is shown.
        updateAttachmentPanel(fileName);
        updateFilePanel(false);
    }

    @Override
    public void fileRemoved() {
        // Clearing all chips keeps a later upload from showing the old name beside the new one.
        filePanel.removeAll();
        updateFilePanel(true);
    }

    /**
     * true shows the empty card, enables upload and disables remove; false does the opposite.
     */
    private void updateFilePanel(boolean removed) {
        filePanelCardLayout.show(cardLayoutFilePanel, removed ? EMPTY_PANEL_CARD : FILLED_PANEL_CARD);
        removeFileAction.setEnabled(!removed);
        uploadFileAction.setEnabled(removed);
    }

    private void updateAttachmentPanel(String attachmentName) {
        // The name column grows and the remove icon is pushed to the right edge; the name label
        // keeps a minimum width of 10 logical pixels.
        JPanel container = new SBPanel(new MigLayout("", "6[fill,grow]push[]6", "2[]2"));
        container.setBorder(new RoundedCornerBorder(FilledRoundLabelStyle.BORDER_COLOR, 8));
        SBLabel attachmentNameLabel = SBLabelFactory.createDefaultLabelNoUppercase(attachmentName).build();
        attachmentNameLabel.setForeground(FilledRoundLabelStyle.FOREGROUND_COLOR);
        SBLabel removeLabel = SBLabelFactory.createLabelWithIcon(removeIcon).build();
        AttachmentLabelListener attachmentLabelListener = new AttachmentLabelListener(removeLabel);
        removeLabel.addMouseListener(attachmentLabelListener);
        removeLabel.addMouseMotionListener(attachmentLabelListener);
        container.add(attachmentNameLabel, "wmin 10lp");
        container.add(removeLabel);
        filePanel.add(container);
    }

    private class AttachmentLabelListener extends MouseAdapter {

        private final SBLabel removeLabel;

        public AttachmentLabelListener(SBLabel removeLabel) {
            this.removeLabel = removeLabel;
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Releasing the mouse on the icon runs the same remove action as the toolbar,
            // confirmation dialog included; the null event is fine since that action does not read
            // it.
            removeFileAction.actionPerformed(null);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            // Hovering swaps in the highlighted icon, and leaving restores the default one.
            removeLabel.setIcon(hoveredRemoveIcon);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            removeLabel.setIcon(removeIcon);
        }
    }
}
