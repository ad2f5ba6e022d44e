// Stand-in for the host platform's "Create Empty Project" action: asks for a name and adds a new project.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.TargetProvider;
import com.welvitro.ready.core.ApplicationEnvironment;

import javax.swing.JOptionPane;

public class CreateEmptyProjectAction extends AbstractSoapUIAction<Workspace> implements TargetProvider<Workspace> {
    public static final String ID = "CreateEmptyProject";

    public CreateEmptyProjectAction() {
        super(ID, "Create Empty Project", "Creates a new empty project");
    }

    @Override
    public Workspace getTargetModelItem() {
        return ApplicationEnvironment.getWorkspace();
    }

    @Override
    public void perform(Workspace workspace, Object param) {
        String name = JOptionPane.showInputDialog(UISupport.getMainFrame(), "Project name", "Project 1");
        if (name != null && !name.isBlank()) {
            workspace.createProject(name.trim());
        }
    }
}
