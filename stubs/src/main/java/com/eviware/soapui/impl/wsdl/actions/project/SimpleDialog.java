// Stand-in for the host platform's simple modal dialog: a description, the subclass's content, a help link
// and the button bar of its actions (OK/Cancel).
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.welvitro.ready.ui.components.designkit.link.SBLinkFactory;
import com.welvitro.ready.ui.help.HelpUrl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class SimpleDialog extends JDialog {
    private final String description;
    private final String helpPage;
    private final JButton ok = new JButton("OK");
    private HelpUrl helpUrl;
    private boolean built;

    public SimpleDialog(String title, String description, String helpUrl) {
        this(title, description, helpUrl, true);
    }

    public SimpleDialog(String title, String description, String helpUrl, boolean modal) {
        super(UISupport.getMainFrame(), title, modal);
        this.description = description;
        this.helpPage = helpUrl;
    }

    protected abstract Component buildContent();

    /**
     * Called on OK; the dialog closes when it returns true.
     */
    protected abstract boolean handleOk();

    protected boolean handleCancel() {
        return true;
    }

    public void setHelpUrlObject(HelpUrl helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setOkButtonLabel(String label) {
        ok.setText(label);
    }

    public void setOkButtonEnabled(boolean enabled) {
        ok.setEnabled(enabled);
    }

    /**
     * The actions of the button bar: OK and, when asked for, Cancel (the help page shows as a link, see
     * setHelpUrlObject).
     */
    public ActionList buildActions(String url, boolean okAndCancel) {
        DefaultActionList actions = new DefaultActionList("Actions");
        OKAction okAction = new OKAction(this);
        actions.addAction(okAction);
        if (okAndCancel) {
            actions.addAction(new CancelAction(this));
            actions.setDefaultAction(okAction);
        }
        return actions;
    }

    public static class OKAction extends AbstractAction {
        private final SimpleDialog dialog;

        public OKAction(SimpleDialog dialog) {
            super("OK");
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (dialog.handleOk()) {
                dialog.setVisible(false);
            }
        }
    }

    public static class CancelAction extends AbstractAction {
        private final SimpleDialog dialog;

        public CancelAction(SimpleDialog dialog) {
            super("Cancel");
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (dialog.handleCancel()) {
                dialog.setVisible(false);
            }
        }
    }

    /**
     * The content is built when the dialog is first shown, after the subclass is fully constructed.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible && !built) {
            built = true;
            // The actions come first: a subclass's content may enable or disable them.
            ActionList actions = buildActions(helpPage, true);
            JPanel panel = new JPanel(new BorderLayout(0, 8));
            panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
            panel.add(new JLabel(description), BorderLayout.NORTH);
            panel.add(buildContent(), BorderLayout.CENTER);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            if (helpUrl != null) {
                buttons.add(SBLinkFactory.createRegularLink(helpUrl.getText(), helpUrl.getUrl()).build());
            }
            for (Action action : actions) {
                JButton button = action instanceof OKAction ? bindOkButton(action) : new JButton(action);
                buttons.add(button);
                if (action == actions.getDefaultAction()) {
                    getRootPane().setDefaultButton(button);
                }
            }
            panel.add(buttons, BorderLayout.SOUTH);
            setContentPane(panel);
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    /**
     * The OK button runs the OK action and keeps the label and enabled state set on the dialog.
     */
    private JButton bindOkButton(Action okAction) {
        String label = ok.getText();
        boolean enabled = ok.isEnabled() && okAction.isEnabled();
        ok.setAction(okAction);
        ok.setText(label);
        okAction.setEnabled(enabled);
        return ok;
    }
}
