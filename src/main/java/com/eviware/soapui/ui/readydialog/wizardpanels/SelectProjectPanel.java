package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.support.AbstractInterface;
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
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JPanel;

public class SelectProjectPanel extends WizardStepPanel {


    private static final MessageSupport messages = MessageSupport.getMessages(SelectProjectPanel.class);
    private String wizardOption;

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
        // Other wizard options track no event; a null option throws.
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

    @Override
    public boolean isReadyToProceed() {
        // Always ready, so proceeding without choosing a project is allowed and stores null.
        return true;
    }

    @Override
    public boolean shouldBeSkipped() {
        List<AbstractInterface> importedApis = (List<AbstractInterface>) getContext().get(WizardDialog.IMPORTED_APIS_KEY);
        Project generatedProject = null;
        if (importedApis != null) {
            // Assumes a non-empty list when present; the project of the first imported API is
            // taken as the generated one.
            generatedProject = importedApis.get(0).getProject();
        }
        Project finalGeneratedProject = generatedProject;
        // Skipped when no open project exists besides the generated one, compared by reference.
        // The copy is needed because the lambda captures only effectively final locals.
        return !ApplicationEnvironment.getWorkspace().getProjectList().stream().anyMatch(project -> project.isOpen() && project != finalGeneratedProject);
    }

}
