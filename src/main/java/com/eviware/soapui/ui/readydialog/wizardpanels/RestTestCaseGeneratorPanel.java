/*
 * Wizard step that builds REST test cases from the URLs and HTTP methods collected earlier in the
 * wizard, grouped in one test case or in one per URL. It reads "SelectedProject", "URLs",
 * "Methods" and, if present, "InspectionData" from the context. If no project was selected, a new
 * project is created. The new tests are selected in the navigator, assertions are applied and a
 * follow-up dialog is queued. The step is skipped when exactly one non-blank URL was entered.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.MultipleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.SingleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.steps.common.WsdlProjectBuilder;
import com.eviware.soapui.ui.readydialog.support.RequestInspectionData;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseTestsForUrlEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.optioncard.SBOptionCard;
import com.welvitro.ready.ui.components.designkit.optioncard.SBOptionCardFactory;
import com.welvitro.ready.ui.components.designkit.optioncard.SBOptionCardGroup;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class RestTestCaseGeneratorPanel extends WizardStepPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(RestTestCaseGeneratorPanel.class);

    private SBOptionCardGroup optionCardGroup;
    private SBOptionCard singleCard;
    private SBOptionCard multipleCard;

    public RestTestCaseGeneratorPanel() {
        setLayout(GlobalStyles.growFillLayout());
        doBuild();
    }

    private JPanel createButtonPanel() {
        // With "wrap" and two column constraints, the two cards share one row.
        JPanel panel = new SBPanel(new MigLayout("wrap", "0[grow, fill]16[grow, fill]0", "8[]0"));

        singleCard = SBOptionCardFactory.createRadioCard(null,
                messages.get("RestTestCaseGenerator.SingleTestCase.Label"),
                messages.get("RestTestCaseGenerator.SingleTestCase.Description"));
        multipleCard = SBOptionCardFactory.createRadioCard(null,
                messages.get("RestTestCaseGenerator.MultipleTestCases.Label"),
                messages.get("RestTestCaseGenerator.MultipleTestCases.Description"));


        optionCardGroup = new SBOptionCardGroup(singleCard, multipleCard);
        optionCardGroup.setOnSelectionChanged(selectedCard -> setReadyToProceed(true));

        panel.add(singleCard);
        panel.add(multipleCard);

        return panel;
    }

    private void showOptionDialogs(WsdlTestSuite testSuite) {
        // The card selection is read when the queued task runs, not when it is scheduled.
        SwingUtilities.invokeLater(() -> {
            if (optionCardGroup.isSelected(singleCard)) {
                showOptionDialogForSingleTestCaseCreation(testSuite);
            } else {
                showOptionDialogForMultipleTestCaseCreation(testSuite);
            }
        });
    }

    private void showOptionDialogForSingleTestCaseCreation(WsdlTestSuite testSuite) {
        UISupport.showDialog(new SingleTestCaseRunOrDataSourceDialog(testSuite, true));
    }

    private void showOptionDialogForMultipleTestCaseCreation(WsdlTestSuite testSuite) {
        UISupport.showDialog(new MultipleTestCaseRunOrDataSourceDialog(testSuite));
    }

    @Override
    public boolean proceed() {
        try {
            WsdlProjectBuilder projectBuilder = new WsdlProjectBuilder((WorkspaceImpl) ApplicationEnvironment.getWorkspace());

            WsdlProject selectedProject = (WsdlProject) getContext().get("SelectedProject");
            WsdlProject wsdlProject;

            // SelectProjectPanel stores null for its new-project choice, so null here means a
            // project is created.
            if (selectedProject == null) {
                wsdlProject = projectBuilder.createProjectFromURI();
            } else {
               wsdlProject = selectedProject;
            }

            // If project creation returns null, no tests are built, but the event is still tracked
            // and the step still returns true.
            if (wsdlProject != null) {
                List<String> urls = (List<String>) getContext().get("URLs");
                List<RestRequestInterface.HttpMethod> methods = (List<RestRequestInterface.HttpMethod>) getContext().get("Methods");
                List<RequestInspectionData> inspectionDataList = null;
                // Inspection data is optional. Without the key, null goes to the builder.
                if (getContext().containsKey("InspectionData")) {
                    inspectionDataList = (List<RequestInspectionData>) getContext().get("InspectionData");
                }
                // The grouping flag is false when no card is selected, so the builder then makes
                // multiple test cases.
                List<WsdlTestCase> testCases = projectBuilder.createTestCasesFromUrls(optionCardGroup.isSelected(singleCard), wsdlProject, urls, methods, inspectionDataList);

                if (testCases != null && !testCases.isEmpty()) {
                    // With a single URL, the first test step of the first test case is shown. With
                    // two URLs, the test suite that holds the first case is shown instead.
                    if (urls.size() == 1) {
                        UISupport.selectAndShow(testCases.getFirst().getTestStepAt(0));
                    } else {
                        UISupport.selectAndShow(testCases.getFirst().getTestSuite());
                    }
                    applyAssertions(testCases);
                    showOptionDialogs(testCases.getFirst().getTestSuite());
                }
            }

            Analytics.getAnalyticsManager().trackEvent(new ChooseTestsForUrlEvent(shouldBeSkipped() || optionCardGroup.isSelected(singleCard)));

            return true;
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
            return false;
        }
    }

    @Override
    public String getStepName() {
        return messages.get("RestTestCaseGeneratorPanel.StepName");
    }

    @Override
    protected Component build() {
        JPanel panel = new SBPanel(new MigLayout("wrap",
                "[grow, fill]",
                "8[]8[grow,fill]0"));

        JLabel description = SBLabelFactory.createDefaultLabel(messages.get("RestTestCaseGenerator.DescriptionLabel"))
                                            .labelSize(LabelSize.H6)
                                            .build();
        panel.add(description, BorderLayout.NORTH);
        panel.add(createButtonPanel(), BorderLayout.CENTER);

        return panel;
    }

    /**
     * Counts non-blank URLs and stops at the second one. For example, ["a", " ", ""] gives 1, so
     * the step is skipped, while ["a", "b"] returns false at "b". An empty list or a context value
     * that is not a List is not skipped. Elements are cast to String as they are read.
     */
    @Override
    public boolean shouldBeSkipped() {
        Object urls = getContext().get("URLs");
        if (urls instanceof List<?> urlTextFields) {
            int cntNotEmpty = 0;
            for (String url : (List<String>)urlTextFields) {
                if (!StringUtils.isBlank(url)) {
                    cntNotEmpty++;
                    if (cntNotEmpty > 1) {
                        return false;
                    }
                }
            }
            if (cntNotEmpty == 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
