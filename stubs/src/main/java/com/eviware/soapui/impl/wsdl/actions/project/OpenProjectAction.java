// Stand-in for the host platform's action that opens a closed project again from its file.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.core.ApplicationEnvironment;

public class OpenProjectAction extends AbstractSoapUIAction<WsdlProject> {
    public OpenProjectAction() {
        super("Open Project", "Opens this project");
    }

    /**
     * Reads the project's file again; while it still cannot be read, the project stays closed.
     */
    @Override
    public void perform(WsdlProject project, Object param) {
        Project reloaded = ApplicationEnvironment.getWorkspace().reloadProject(project);
        if (reloaded.isOpen()) {
            UISupport.select(reloaded);
        } else {
            UISupport.showErrorMessage("Project [" + project.getName() + "] cannot be opened from " + project.getPath());
        }
    }
}
