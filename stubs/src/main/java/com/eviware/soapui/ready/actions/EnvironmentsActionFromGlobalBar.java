// Stand-in for the host platform's action that opens a project's environments editor from the main toolbar.
package com.eviware.soapui.ready.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import javax.swing.JDialog;

public class EnvironmentsActionFromGlobalBar extends AbstractSoapUIAction<WsdlProjectPro> {
    public static final String TITLE = "Environments";

    public EnvironmentsActionFromGlobalBar() {
        super(TITLE, "Configures the environments of the project");
    }

    /**
     * A modal editor; closing it releases its listeners.
     */
    @Override
    public void perform(WsdlProjectPro project, Object param) {
        EnvironmentsPanel panel = new EnvironmentsPanel(project);
        JDialog dialog = new JDialog(UISupport.getMainFrame(), TITLE + " - " + project.getName(), true);
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
        panel.release();
    }
}
