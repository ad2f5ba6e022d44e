/*
 * Swing action that shows a dialog for creating an environment in the project and, once the user
 * approves, adds it through the inherited addEnvironment helper. Only when that add succeeds does
 * it report the chosen setup option, copy or empty, and, if the user asked for it, copy the
 * project's endpoints into the new environment by name.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.environment.CreateEnvironmentDialog;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.analytics.api.ParameterType;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddNewEnvironmentAction extends AbstractNewEnvironmentAction {
    private final WsdlProjectPro project;

    public AddNewEnvironmentAction(WsdlProjectPro project) {
        putValue(AbstractAction.SMALL_ICON, ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/add_item.svg")));
        putValue(AbstractAction.SHORT_DESCRIPTION, "Adds a new Environment for the Project");
        this.project = project;
    }

    public void actionPerformed(ActionEvent arg0) {
        CreateEnvironmentDialog dialog = new CreateEnvironmentDialog(project);
        UISupport.showDialog(dialog);
        if (dialog.isApproved()) {
            String environmentName = dialog.getEnvironmentName();
            // When addEnvironment returns false, nothing is reported and no endpoints are copied.
            if (addEnvironment(project, environmentName)) {
                boolean copyEndpointsFromProject = dialog.isCopyEndpointsFromProject();
                sendAddEnvironmentAction(project, copyEndpointsFromProject ? ParameterType.EnvironmentSetupOptions.COPY : ParameterType.EnvironmentSetupOptions.EMPTY);
                if (copyEndpointsFromProject) {
                    copyEndpoints(project, environmentName);
                }
            }
        }
    }
}
