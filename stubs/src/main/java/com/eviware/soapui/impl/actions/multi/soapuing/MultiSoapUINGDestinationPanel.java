// Stand-in for the host platform's destination of the functional-test multi-selection actions: a project of the
// workspace or a new one, named when the action runs.
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.multi.MultiDestinationPanelBase;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MultiSoapUINGDestinationPanel extends MultiDestinationPanelBase {
    public enum GenerateNameLevel {
        PROJECT_LEVEL
    }

    private String newProjectName;

    /**
     * The flags ask for a test suite and a test case below the project as destination; the test-suite actions ask for
     * neither, and this stand-in offers projects only.
     */
    public MultiSoapUINGDestinationPanel(boolean chooseTestSuite, boolean chooseTestCase) {
    }

    /**
     * The target project, preselected with the project of the first selected item.
     */
    public <T extends ModelItem> JPanel createHelperDestinationPanel(List<T> selectedModelItems) {
        projectsList.clear();
        projectsList.add(new ProjectWrapper(null));
        ModelItem first = getSomeModelItemAsBase(selectedModelItems);
        WsdlProject firstProject = first == null ? null : (WsdlProject) ModelSupport.getModelItemProject(first);
        WorkspaceImpl workspace = firstProject == null ? null : firstProject.getWorkspace();
        if (workspace != null) {
            workspace.getProjectList().stream().filter(WsdlProject::isOpen).map(ProjectWrapper::new)
                    .forEach(projectsList::add);
        }
        projectsComboBox = new JComboBox(new ProjectsComboBoxModel());
        projectsComboBox.setName("targetProject");
        projectsComboBox.setSelectedItem(getWrapper((List) projectsList, firstProject));
        JPanel panel = new SBPanel(new BorderLayout(8, 0));
        panel.add(new JLabel("Target project:", PROJECT_ICON, JLabel.LEFT), BorderLayout.WEST);
        panel.add(projectsComboBox, BorderLayout.CENTER);
        return panel;
    }

    private WsdlProject getSelectedProject() {
        ProjectWrapper selected = (ProjectWrapper) projectsComboBox.getSelectedItem();
        return selected == null ? null : selected.getBaseProject();
    }

    /**
     * Asks for the name of a new target project; false when the user cancels.
     */
    public boolean generateNewNodeNames(GenerateNameLevel level, WorkspaceImpl workspace, String caption) {
        if (getSelectedProject() != null) {
            return true;
        }
        newProjectName = UISupport.prompt("Name of the new project:", caption,
                ModelItemNamer.createName("Project", workspace.getProjectList()));
        return newProjectName != null && !newProjectName.isBlank();
    }

    /**
     * The chosen project, or a new one of the name given.
     */
    public WsdlProject getRealTargetProject(WorkspaceImpl workspace) {
        WsdlProject project = getSelectedProject();
        return project != null ? project : workspace.createProject(newProjectName, null);
    }
}
