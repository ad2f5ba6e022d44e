// Stand-in for the host platform's base dialog: content built on first show, a row of buttons at the bottom, and
// cancel and OK actions.
package com.eviware.soapui.ui.common.dialog;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public abstract class ReadyApiBaseDialog extends JDialog {
    private boolean approved;
    protected static final Border defaultEmptyBorder = BorderFactory.createEmptyBorder();

    private final Dimension dialogSize;
    private final JPanel buttonsPanel = new SBPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
    /**
     * Left of the buttons; hidden until a dialog puts a help link into it.
     */
    protected final JPanel helpLinkPanel = new SBPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private boolean contentBuilt;
    private boolean layoutInitialized;
    private boolean located;
    protected JButton cancelButton;

    public ReadyApiBaseDialog(String title, Dimension dialogSize) {
        super(UISupport.getMainFrame(), title, true);
        this.dialogSize = dialogSize;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * The help page named here belongs to the product's online documentation, which the stand-in does not link.
     */
    public ReadyApiBaseDialog(String title, Dimension dialogSize, String helpText, String helpPage) {
        this(title, dialogSize);
    }

    public ReadyApiBaseDialog(String title, Dimension dialogSize, Dimension minimumSize, String helpText, String helpPage) {
        this(title, dialogSize);
        setMinimumSize(minimumSize);
    }

    public abstract JComponent buildContent();

    /**
     * The content of the dialog above its buttons.
     */
    protected JComponent createFrameAndContent() {
        JPanel frame = new SBPanel(new BorderLayout());
        JComponent content = buildContent();
        content.setBorder(content.getBorder() == null ? buildContentBorder()
                : BorderFactory.createCompoundBorder(buildContentBorder(), content.getBorder()));
        frame.add(content, BorderLayout.CENTER);
        return frame;
    }

    protected Border buildContentBorder() {
        return defaultEmptyBorder;
    }

    protected Border getDefaultBottomPanelBorder() {
        return BorderFactory.createEmptyBorder(12, 0, 12, 8);
    }

    protected Color getDefaultBackgroundColor() {
        return GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR;
    }

    public void addButton(JButton button) {
        buttonsPanel.add(button);
    }

    /**
     * An OK button that approves the dialog; Enter presses it. A caller may add listeners of its own.
     */
    public JButton addDefaultButton() {
        return addDefaultButton(SBButtonBuilder.createPrimaryButton().setAction(new DefaultOkButtonAction(this, "OK")).build());
    }

    /**
     * The given button as the one that Enter presses.
     */
    public JButton addDefaultButton(JButton button) {
        addButton(button);
        getRootPane().setDefaultButton(button);
        return button;
    }

    /**
     * An OK button of this size that approves the dialog; Enter presses it.
     */
    public JButton addDefaultButton(ButtonSize size) {
        return addDefaultButton(SBButtonBuilder.createPrimaryButton(size).setAction(new DefaultOkButtonAction(this, "OK")).build());
    }

    public JButton addCancelButton(ButtonSize size) {
        cancelButton = SBButtonBuilder.createSecondaryButton().setSize(size).setAction(new DefaultCancelButtonAction(this)).build();
        addButton(cancelButton);
        return cancelButton;
    }

    public JButton addCancelButton() {
        cancelButton = SBButtonBuilder.createSecondaryButton().setAction(new DefaultCancelButtonAction(this)).build();
        addButton(cancelButton);
        return cancelButton;
    }

    protected void dialogCancelled() {
        dispose();
    }

    /**
     * The user confirmed: the dialog closes when handleOk accepts.
     */
    protected void dialogApproved() {
        if (handleOk()) {
            approved = true;
            dispose();
        }
    }

    public boolean isApproved() {
        return approved;
    }

    /**
     * Called by the OK action; the dialog closes when this returns true.
     */
    protected boolean handleOk() {
        return checkOkButtonConditions();
    }

    /**
     * What must hold for OK to close the dialog; a dialog that goes on to a next step does so here.
     */
    protected boolean checkOkButtonConditions() {
        return true;
    }

    /**
     * Builds the content and sizes the dialog the first time; true only then.
     */
    protected boolean initLayout() {
        if (layoutInitialized) {
            return false;
        }
        layoutInitialized = true;
        buildContentOnce();
        if (dialogSize != null) {
            setSize(dialogSize);
        } else {
            pack();
        }
        return true;
    }

    /**
     * Places the dialog over the main window the first time it is shown, also when its layout was made before.
     */
    protected void doBeforeShow() {
        initLayout();
        if (!located) {
            located = true;
            setLocationRelativeTo(getOwner());
        }
    }

    @Override
    @Deprecated
    public void show() {
        buildContentOnce();
        doBeforeShow();
        super.show();
    }

    private void buildContentOnce() {
        if (contentBuilt) {
            return;
        }
        contentBuilt = true;
        getContentPane().setBackground(getDefaultBackgroundColor());
        getContentPane().add(createFrameAndContent(), BorderLayout.CENTER);
        if (buttonsPanel.getComponentCount() > 0) {
            JPanel bottomPanel = new SBPanel(new BorderLayout());
            bottomPanel.setBorder(getDefaultBottomPanelBorder());
            helpLinkPanel.setVisible(helpLinkPanel.getComponentCount() > 0);
            bottomPanel.add(helpLinkPanel, BorderLayout.WEST);
            bottomPanel.add(buttonsPanel, BorderLayout.EAST);
            getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        }
    }

    public static class DefaultCancelButtonAction extends AbstractAction {
        private final ReadyApiBaseDialog dialog;

        public DefaultCancelButtonAction(ReadyApiBaseDialog dialog) {
            super("Cancel");
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dialog.dialogCancelled();
        }
    }

    public static class DefaultOkButtonAction extends AbstractAction {
        private final ReadyApiBaseDialog dialog;

        public DefaultOkButtonAction(ReadyApiBaseDialog dialog, String name) {
            super(name);
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dialog.dialogApproved();
        }
    }
}
