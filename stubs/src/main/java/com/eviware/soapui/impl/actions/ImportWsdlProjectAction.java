// Stand-in for the host platform's "Import Project" action: picks a project file and opens it in the workspace.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.TargetProvider;
import com.welvitro.ready.core.ApplicationEnvironment;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ImportWsdlProjectAction extends AbstractSoapUIAction<Workspace> implements TargetProvider<Workspace> {
    public static final String ID = "ImportWsdlProjectAction";

    public ImportWsdlProjectAction() {
        super(ID, "Import Project", "Imports an existing project file into the workspace");
    }

    @Override
    public Workspace getTargetModelItem() {
        return ApplicationEnvironment.getWorkspace();
    }

    @Override
    public void perform(Workspace workspace, Object param) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Project files (*.xml)", "xml"));
        if (chooser.showOpenDialog(UISupport.getMainFrame()) == JFileChooser.APPROVE_OPTION) {
            workspace.importProject(chooser.getSelectedFile().getAbsolutePath());
        }
    }
}
