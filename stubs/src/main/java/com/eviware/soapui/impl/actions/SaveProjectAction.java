// Stand-in for the host platform's "Save Project" toolbar action: saves the project of the selected item,
// asking for a file the first time.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

public class SaveProjectAction extends AbstractToolBarAction<WsdlProject> {
    public static final String ID = "SaveProjectAction";

    public SaveProjectAction() {
        super("Save Project", "Saves the project of the selected item", WsdlProject.class);
        setEnabled(false);
    }

    @Override
    public void perform(WsdlProject project, Object param) {
        if (project == null) {
            return;
        }
        try {
            if (project.getPath() != null) {
                project.save();
                return;
            }
            JFileChooser chooser = new JFileChooser();
            chooser.setSelectedFile(new File(project.getName() + "-readyapi-project.xml"));
            if (chooser.showSaveDialog(UISupport.getMainFrame()) == JFileChooser.APPROVE_OPTION) {
                project.saveAs(chooser.getSelectedFile().getAbsolutePath());
            }
        } catch (IOException e) {
            Logging.logError(e, "Failed to save project " + project.getName());
            UISupport.showErrorMessage("Failed to save project: " + e.getMessage());
        }
    }
}
