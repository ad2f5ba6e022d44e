/*
 * Shows project settings in a simple dialog whose content is a ProjectSettingsPanel for the target
 * project.
 */
package com.eviware.soapui.ready.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.awt.Component;

@ActionConfiguration(targetType = WsdlProjectPro.class)
public class ProjectSettingsAction extends AbstractSoapUIAction<WsdlProjectPro> {

    public ProjectSettingsAction() {
        super("Project Settings", "Project settings and scripts");
    }

    @Override
    public void perform(WsdlProjectPro target, Object param) {
        // Both OK and Cancel release the panel and dispose the dialog themselves. The panel writes
        // edits to the project as they are made, so Cancel does not undo them.
        SimpleDialog simpleDialog = new SimpleDialog(getName(), getDescription(), null) {

            private ProjectSettingsPanel settingsPanel;

            @Override
            protected Component buildContent() {
                settingsPanel = new ProjectSettingsPanel(target);
                return settingsPanel;
            }

            // Releasing here detaches the panel's script editors and properties listener from the
            // project before the window goes away.
            @Override
            protected boolean handleOk() {
                settingsPanel.release();
                dispose();
                return false;
            }

            @Override
            protected boolean handleCancel() {
                settingsPanel.release();
                dispose();
                return false;
            }
        };

        UISupport.showDialog(simpleDialog);
    }
}
