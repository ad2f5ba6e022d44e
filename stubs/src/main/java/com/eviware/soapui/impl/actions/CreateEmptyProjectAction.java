// Stand-in for the host platform's "Create Empty Project" action: asks for a name and adds a new project.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import javax.swing.JOptionPane;

public class CreateEmptyProjectAction extends AbstractSoapUIAction<Workspace> {
    public static final String ID = "CreateEmptyProject";

    public CreateEmptyProjectAction() {
        super(ID, "Create Empty Project", "Creates a new empty project");
    }

    @Override
    public void perform(Workspace workspace, Object param) {
        String name = JOptionPane.showInputDialog(UISupport.getMainFrame(), "Project name", "Project 1");
        if (name != null && !name.isBlank()) {
            workspace.createProject(name.trim());
        }
    }
}
