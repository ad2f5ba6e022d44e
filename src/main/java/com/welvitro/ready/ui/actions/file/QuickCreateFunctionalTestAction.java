/*
 * Builds the quick-start flow for creating a functional test. A dialog offers creation from an API
 * definition, from a REST endpoint URL, or from an existing API when an enabled project has
 * interfaces, and a wizard follows whose step panels depend on the chosen option. Options are
 * identified by their localized titles, which makeWizardPanels compares against the same
 * constants. An optional context map changes the endpoint path: with an "InspectionData" key it
 * skips URL entry and reads URLs and Methods from the map. Each path also records an analytics
 * event.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.ui.readydialog.wizardpanels.AssertionsPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.DefinitionTestCaseGeneratorPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.ExistingAPIGeneratorPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.ExistingAPIPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.RestTestCaseGeneratorPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.SelectProjectPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.SpecifyEndpointPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.URISetupPanel;
import com.welvitro.analytics.AnalyticsManager;
import com.welvitro.analytics.impl.events.wowwizard.functional.CreateFromDefinitionEvent;
import com.welvitro.analytics.impl.events.wowwizard.functional.CreateFromEndpointEvent;
import com.welvitro.analytics.impl.events.wowwizard.functional.CreateFromExistingEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.ui.ImportDefinitionPanel;
import com.welvitro.ready.ui.QuickStartDialog;
import com.welvitro.ready.ui.QuickStartOption;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public class QuickCreateFunctionalTestAction extends AbstractQuickStartAction {

    /**
     * Message bundle for this class; option titles and texts come from it by key.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(QuickCreateFunctionalTestAction.class);

    /**
     * These localized titles serve both as card titles and as the values makeWizardPanels matches
     * on, so both must come from these same constants.
     */
    public static final String DEFINITION_OPTION = messages.get("QuickCreateFunctionalTestAction.Definitions");
    public static final String REST_URL_OPTION = messages.get("QuickCreateFunctionalTestAction.URL");
    public static final String EXISTING_API = messages.get("QuickCreateFunctionalTestAction.ExistingAPI");

    public QuickCreateFunctionalTestAction() {
        this(messages.get("QuickCreateFunctionalTestAction.Caption"));
    }

    public QuickCreateFunctionalTestAction(String caption) {
        super(caption, "/functional_test_icon.svg");
    }

    protected void sendAnalytics() {
        Analytics.trackAction(AnalyticsManager.Category.ACTION, ReadyApiActions.START_QUICK_NEW_FUNCTIONAL_TEST_WIZARD);
    }

    protected QuickStartDialog getQuickStartDialog() {
        // load icons
        Icon apiDefinitionIcon = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/quick-start-api-definition.svg"));
        Icon endpointIcon = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/quick-start-endpoint.svg"));
        Icon readyApiProjectIcon = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/quick-start-readyapi-project.svg"));

        List<QuickStartOption> options;
        // The existing-API option is offered only if at least one enabled project has at least one
        // interface; otherwise two options are shown.
        if (hasProjectsWithAPI()) {
            options = Arrays.asList(
                    new QuickStartOption(DEFINITION_OPTION,
                            messages.get("QuickCreateFunctionalTestAction.Definitions.Description"),
                            apiDefinitionIcon
                    ),
                    new QuickStartOption(REST_URL_OPTION,
                            messages.get("QuickCreateFunctionalTestAction.URL.Description"),
                            endpointIcon
                    ),
                    new QuickStartOption(EXISTING_API,
                            messages.get("QuickCreateFunctionalTestAction.ExistingAPI.Description"),
                            readyApiProjectIcon
                    )
            );
        } else {
            options = Arrays.asList(
                    new QuickStartOption(DEFINITION_OPTION,
                            messages.get("QuickCreateFunctionalTestAction.Definitions.Description"),
                            apiDefinitionIcon
                    ),
                    new QuickStartOption(REST_URL_OPTION,
                            messages.get("QuickCreateFunctionalTestAction.URL.Description"),
                            endpointIcon
                    )
            );
        }

        QuickStartDialog initialDialog = new QuickStartDialog("New Functional Test",
                options,
                "Learn about creating a test",
                "/soapui/tutorial/your-first-test/create-project.html",
                messages.get("QuickCreateFunctionalTestAction.Wizard.Description"));
        // pack sizes the dialog to its option cards before it is returned to be shown.
        initialDialog.pack();

        return initialDialog;
    }

    @Override
    public WizardDialog getWizardDialog(String selectedOption) {
        // The plain quick-start path has no context, so the endpoint branch always starts with URL
        // entry.
        return getWizardDialog(selectedOption, null);
    }

    public WizardDialog getWizardDialog(String selectedOption, Map<String, Object> context) {
        Dimension preferredDimension = new Dimension(PREFERRED_CONTENT_WIDTH, PREFERRED_CONTENT_HEIGHT);


        // Example: choosing the URL option gives the URL title, a space, and then the localized
        // title suffix.
        String header = String.format("%s %s", selectedOption, messages.get("QuickCreateFunctionalTestAction.Wizard.TitleSuffix"));

        final WizardDialog wizardDialog = new WizardDialog("New Functional Test",
                header,
                preferredDimension,
                makeWizardPanels(selectedOption, context),
                "Learn about creating a test",
                "/soapui/tutorial/your-first-test/create-project.html",
                context);
        wizardDialog.setFinishButtonText("Create test");
        return wizardDialog;
    }

    /**
     * True only for a non-null context that contains the InspectionData key; the key's value is
     * not checked.
     */
    private boolean calledFromInspectionPage(Map<String, Object> context) {
        if (context != null && context.containsKey("InspectionData")) {
            return true;
        }
        return false;
    }

    private List<WizardStepPanel> makeWizardPanels(String selectedOption, Map<String, Object> context) {
        boolean fromInspectionPage = calledFromInspectionPage(context);
        // Each branch returns the wizard steps in display order; the definition path imports a
        // definition, sets the endpoint, picks a project, adds assertions and generates test
        // cases.
        if (DEFINITION_OPTION.equals(selectedOption)) {
            // This fully qualified Analytics class is a different one from the imported Analytics
            // used in sendAnalytics.
            com.welvitro.analytics.Analytics.getAnalyticsManager().trackEvent(new CreateFromDefinitionEvent());
            return Arrays.asList(
                    new ImportDefinitionPanel(ModuleType.SOAPUI_NG),
                    new SpecifyEndpointPanel(),
                    new SelectProjectPanel(DEFINITION_OPTION),
                    new AssertionsPanel(DEFINITION_OPTION),
                    new DefinitionTestCaseGeneratorPanel()
            );
        } else if (REST_URL_OPTION.equals(selectedOption)) {
            if (fromInspectionPage) {
                // Unchecked casts: the inspection context must hold non-empty lists under URLs and
                // Methods, because the first entry of each is read for analytics.
                List<String> urls = (List<String>) context.get("URLs");
                List<RestRequestInterface.HttpMethod> method = (List<RestRequestInterface.HttpMethod>) context.get("Methods");
                Analytics.trackAction(ReadyApiActions.EXPLORE_API_CREATE_TEST, "HTTPMethod", method.get(0).name(), "Endpoint", urls.get(0));
                // The project step is included only if an enabled project exists; with none, the
                // wizard starts at assertions.
                if (hasProjects()) {
                    return Arrays.asList(
                            new SelectProjectPanel(REST_URL_OPTION),
                            new AssertionsPanel(REST_URL_OPTION),
                            new RestTestCaseGeneratorPanel()
                    );
                } else {
                    return Arrays.asList(
                            new AssertionsPanel(REST_URL_OPTION),
                            new RestTestCaseGeneratorPanel()
                    );
                }
            } else {
                // Without inspection data, the user enters the URL first in URISetupPanel.
                com.welvitro.analytics.Analytics.getAnalyticsManager().trackEvent(new CreateFromEndpointEvent());
                return Arrays.asList(
                        new URISetupPanel(ModuleType.SOAPUI_NG),
                        new SelectProjectPanel(REST_URL_OPTION),
                        new AssertionsPanel(REST_URL_OPTION),
                        new RestTestCaseGeneratorPanel()
                );
            }
        } else if (EXISTING_API.equals(selectedOption)) {
            com.welvitro.analytics.Analytics.getAnalyticsManager().trackEvent(new CreateFromExistingEvent());
            return Arrays.asList(
                    new ExistingAPIPanel(),
                    new ExistingAPIGeneratorPanel()
            );
        } else {
            // A title that matches none of the three constants is thrown as an Error, not as a
            // checked or runtime exception.
            throw new Error(String.format(messages.get("QuickCreateFunctionalTestAction.Error.UnknownOption"), selectedOption));
        }

    }

    /**
     * Disabled projects are skipped, as are projects with an empty interface list.
     */
    private boolean hasProjectsWithAPI() {
        List<? extends Project> projects = ApplicationEnvironment.getWorkspace().getProjectList();
        return projects.stream()
                .anyMatch(project -> !project.isDisabled() && !project.getInterfaceList().isEmpty());
    }

    /**
     * Unlike hasProjectsWithAPI, any enabled project counts, with or without interfaces.
     */
    private boolean hasProjects() {
        List<? extends Project> projects = ApplicationEnvironment.getWorkspace().getProjectList();
        return projects.stream().anyMatch(project -> !project.isDisabled());
    }

}
