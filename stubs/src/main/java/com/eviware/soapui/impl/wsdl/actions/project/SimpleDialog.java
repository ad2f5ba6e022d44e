// Stand-in for the host platform's simple modal dialog: a description, the subclass's content, a help link
// and OK/Cancel.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.link.SBLinkFactory;
import com.welvitro.ready.ui.help.HelpUrl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class SimpleDialog extends JDialog {
    private final String description;
    private final JButton ok = new JButton("OK");
    private HelpUrl helpUrl;
    private boolean built;

    public SimpleDialog(String title, String description, String helpUrl) {
        this(title, description, helpUrl, true);
    }

    public SimpleDialog(String title, String description, String helpUrl, boolean modal) {
        super(UISupport.getMainFrame(), title, modal);
        this.description = description;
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
     * The content is built when the dialog is first shown, after the subclass is fully constructed.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible && !built) {
            built = true;
            JPanel panel = new JPanel(new BorderLayout(0, 8));
            panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
            panel.add(new JLabel(description), BorderLayout.NORTH);
            panel.add(buildContent(), BorderLayout.CENTER);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            if (helpUrl != null) {
                buttons.add(SBLinkFactory.createRegularLink(helpUrl.getText(), helpUrl.getUrl()).build());
            }
            ok.addActionListener(e -> {
                if (handleOk()) {
                    setVisible(false);
                }
            });
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(e -> {
                if (handleCancel()) {
                    setVisible(false);
                }
            });
            buttons.add(ok);
            buttons.add(cancel);
            panel.add(buttons, BorderLayout.SOUTH);
            getRootPane().setDefaultButton(ok);
            setContentPane(panel);
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }
}
