// Stand-in for the host platform's toolbar action that opens a modal dialog for the project of the selected item.
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class OpenProjectDependentModalDialogToolbarAction extends AbstractToolBarAction<WsdlProjectPro> {
    protected OpenProjectDependentModalDialogToolbarAction(String title, String description) {
        super(title, description, WsdlProjectPro.class);
        setEnabled(false);
    }

    protected abstract Component buildComponent(WsdlProjectPro target);

    /**
     * Shows the component built for the project in a modal dialog named after the action.
     */
    @Override
    public void perform(WsdlProjectPro target, Object param) {
        if (target == null) {
            return;
        }
        JDialog dialog = new JDialog(com.eviware.soapui.support.UISupport.getMainFrame(), getName(), true);
        JPanel content = new JPanel(new BorderLayout());
        content.add(buildComponent(target), BorderLayout.CENTER);
        dialog.setContentPane(content);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }

    public boolean isLicenseDependent() {
        return false;
    }

    public boolean needShowStartTrialTooltip() {
        return true;
    }
}
