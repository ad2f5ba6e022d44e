// Stand-in for the host platform's base of version-control actions on a project, whose target is found off the
// Swing thread.
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.TargetProvider;

public abstract class AbstractVcsAction extends AbstractSoapUIAction<WsdlProjectPro> implements TargetProvider<WsdlProjectPro> {
    protected AbstractVcsAction(String name, String description) {
        super(name, description);
    }

    /**
     * The project of the selected item when the action is enabled for it, otherwise null.
     */
    @Override
    public WsdlProjectPro getTargetModelItem() {
        Project project = ModelSupport.getSelectedProject();
        return project instanceof WsdlProjectPro projectPro && shouldBeEnabledFor(projectPro) ? projectPro : null;
    }
}
