// Stand-in for the host platform's toolbar action that opens a modal dialog for the project of the selected item.
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.components.JButtonBar;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class OpenProjectDependentModalDialogToolbarAction extends AbstractToolBarAction<WsdlProjectPro> {
    private String helpUrl;

    protected OpenProjectDependentModalDialogToolbarAction(String title, String description) {
        super(title, description, WsdlProjectPro.class);
        setEnabled(false);
    }

    protected abstract Component buildComponent(WsdlProjectPro target);

    /**
     * The dialog's OK and Cancel buttons, before it shows; both close it.
     */
    protected void changeButtons(JButtonBar buttons) {
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    /**
     * Shows the component built for the project in a modal dialog named after the action; a releasable component
     * is released once the dialog closes.
     */
    @Override
    public void perform(WsdlProjectPro target, Object param) {
        if (target == null) {
            return;
        }
        JDialog dialog = new JDialog(com.eviware.soapui.support.UISupport.getMainFrame(), getName(), true);
        JPanel content = new JPanel(new BorderLayout());
        Component component = buildComponent(target);
        content.add(component, BorderLayout.CENTER);
        JButtonBar buttons = new JButtonBar();
        buttons.addButton("OK", e -> dialog.dispose());
        buttons.addButton("Cancel", e -> dialog.dispose());
        changeButtons(buttons);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
        if (component instanceof Releasable releasable) {
            releasable.release();
        }
    }

    public boolean isLicenseDependent() {
        return false;
    }

    public boolean needShowStartTrialTooltip() {
        return true;
    }
}
