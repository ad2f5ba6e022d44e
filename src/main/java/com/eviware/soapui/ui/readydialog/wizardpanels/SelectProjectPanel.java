/*
 * Wizard step that lets the user put the generated tests either into a new project or into an
 * existing open project. The combo box holds a new-project message string first, followed by
 * Project objects. Its action listener keeps selectedProject set to the picked WsdlProject, or to
 * null for anything else. proceed stores that value under "SelectedProject", where
 * RestTestCaseGeneratorPanel reads it and treats null as a request for a new project. The project
 * that holds the first imported API is left out of the list. The step is skipped when no other
 * open project exists.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseProjectForDefinitionEvent;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseProjectForUrlEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.actions.file.QuickCreateFunctionalTestAction;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SelectProjectPanel extends WizardStepPanel {


    private static final MessageSupport messages = MessageSupport.getMessages(SelectProjectPanel.class);
    /**
     * Compared with the two QuickCreateFunctionalTestAction options to choose which analytics
     * event proceed sends. It must not be null, since equals is called on it.
     */
    private String wizardOption;
    private WsdlProject selectedProject;
    /**
     * Items are mixed: the new-project string and Project objects, hence the Object element type.
     */
    private final JComboBox<Object> projectComboBox = new JComboBox<>();

    public SelectProjectPanel(String wizardOption) {
        this.wizardOption = wizardOption;
        setLayout(GlobalStyles.growFillLayout());
        doBuild();
    }

    @Override
    public String getStepName() {
        return messages.get("SelectProjectPanel.StepName");
    }

    @Override
    public boolean proceed() {
        getContext().put("SelectedProject", selectedProject);
        // Options other than the two checked ones send no event. The flag is true when an existing
        // project was chosen.
        if (wizardOption.equals(QuickCreateFunctionalTestAction.DEFINITION_OPTION)) {
            Analytics.getAnalyticsManager().trackEvent(new ChooseProjectForDefinitionEvent(selectedProject != null));
        } else if(wizardOption.equals(QuickCreateFunctionalTestAction.REST_URL_OPTION)) {
            Analytics.getAnalyticsManager().trackEvent(new ChooseProjectForUrlEvent(selectedProject != null));
        }
        return true;
    }

    @Override
    protected Component build() {
        JPanel panel = new SBPanel(new BorderLayout());

        panel.add(createSelectProjectPanel(), BorderLayout.CENTER);
        return panel;
    }

    private JPanel createSelectProjectPanel() {
        JPanel panel = new SBPanel(new MigLayout("wrap 1", "0[grow, fill]0", "8[]8[]"));
        panel.add(SBLabelFactory.createDefaultLabel(messages.get("SelectProjectPanel.Description")).labelSize(LabelSize.H6).build());
        projectComboBox.setName("project");
        projectComboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Projects are shown by name. The new-project string is shown as it is.
                return super.getListCellRendererComponent(list, value instanceof Project project ? project.getName() : value,
                        index, isSelected, cellHasFocus);
            }
        });
        // The new-project string, or any Project that is not a WsdlProject, maps to null.
        projectComboBox.addActionListener(e -> selectedProject =
                projectComboBox.getSelectedItem() instanceof WsdlProject project ? project : null);
        panel.add(projectComboBox);
        return panel;
    }

    /**
     * Offers a new project and every open project but the one that the wizard generated.
     */
    @Override
    public void onDisplay() {
        List<AbstractInterface> importedApis = (List<AbstractInterface>) getContext().get(WizardDialog.IMPORTED_APIS_KEY);
        // When imported APIs are present, the list is expected to be non-empty, since get(0)
        // throws otherwise.
        Project generatedProject = importedApis == null ? null : importedApis.get(0).getProject();
        // removeAllItems and addItem fire action events, and these reset selectedProject through
        // the listener, so the previous choice is saved first. setSelectedItem on a non-editable
        // combo does nothing if the item is no longer listed, for example after that project was
        // closed. In that case the new-project choice stays.
        WsdlProject previousProject = selectedProject;
        projectComboBox.removeAllItems();
        projectComboBox.addItem(messages.get("SelectProjectPanel.NewProject"));
        ApplicationEnvironment.getWorkspace().getProjectList().stream()
                .filter(project -> project.isOpen() && project != generatedProject)
                .forEach(projectComboBox::addItem);
        if (previousProject != null) {
            projectComboBox.setSelectedItem(previousProject);
        }
    }

    @Override
    public boolean isReadyToProceed() {
        // Always ready, because the preselected new-project entry is a valid choice.
        return true;
    }

    @Override
    public boolean shouldBeSkipped() {
        List<AbstractInterface> importedApis = (List<AbstractInterface>) getContext().get(WizardDialog.IMPORTED_APIS_KEY);
        Project generatedProject = null;
        if (importedApis != null) {
            generatedProject = importedApis.get(0).getProject();
        }
        // An effectively final copy is needed for the lambda. For example, a workspace whose only
        // open project is the generated one returns true, so the step is skipped.
        Project finalGeneratedProject = generatedProject;
        return !ApplicationEnvironment.getWorkspace().getProjectList().stream().anyMatch(project -> project.isOpen() && project != finalGeneratedProject);
    }

}
