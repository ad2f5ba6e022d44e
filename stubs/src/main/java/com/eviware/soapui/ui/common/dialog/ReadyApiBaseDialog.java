// Stand-in for the host platform's base dialog: content built on first show, a row of buttons at the bottom, and
// cancel and OK actions.
package com.eviware.soapui.ui.common.dialog;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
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
    private boolean contentBuilt;
    private boolean layoutInitialized;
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
     * An OK button that the caller gives its action; Enter presses it.
     */
    public JButton addDefaultButton() {
        JButton button = SBButtonBuilder.createPrimaryButton().setText("OK").build();
        addButton(button);
        getRootPane().setDefaultButton(button);
        return button;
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
        return true;
    }

    /**
     * Sizes the dialog the first time; true only then.
     */
    protected boolean initLayout() {
        if (layoutInitialized) {
            return false;
        }
        layoutInitialized = true;
        if (dialogSize != null) {
            setSize(dialogSize);
        } else {
            pack();
        }
        return true;
    }

    /**
     * Places the dialog over the main window the first time.
     */
    protected void doBeforeShow() {
        if (initLayout()) {
            setLocationRelativeTo(getOwner());
        }
    }

    @Override
    @Deprecated
    public void show() {
        if (!contentBuilt) {
            contentBuilt = true;
            getContentPane().setBackground(getDefaultBackgroundColor());
            getContentPane().add(createFrameAndContent(), BorderLayout.CENTER);
            if (buttonsPanel.getComponentCount() > 0) {
                buttonsPanel.setBorder(getDefaultBottomPanelBorder());
                getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
            }
        }
        doBeforeShow();
        super.show();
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
