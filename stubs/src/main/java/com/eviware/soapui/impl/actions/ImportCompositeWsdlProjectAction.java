// Stand-in for the host platform's action that opens a composite project (a project folder) in the workspace.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import javax.swing.JFileChooser;

public class ImportCompositeWsdlProjectAction extends AbstractSoapUIAction<Workspace> {
    private final boolean selectAfterImport;

    public ImportCompositeWsdlProjectAction(boolean selectAfterImport) {
        super("ImportCompositeWsdlProjectAction", "Import Composite Project", "Opens a project folder in the workspace");
        this.selectAfterImport = selectAfterImport;
    }

    @Override
    public void perform(Workspace workspace, Object param) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(UISupport.getMainFrame()) == JFileChooser.APPROVE_OPTION) {
            Project project = workspace.importProject(chooser.getSelectedFile().getAbsolutePath());
            if (selectAfterImport) {
                UISupport.select(project);
            }
        }
    }
}
