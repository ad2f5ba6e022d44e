/*
 * Wizard step that turns every request of the API chosen earlier in the wizard into functional
 * tests, either in one test case or in one test case per request. It reads the chosen Interface
 * from the wizard context under SELECTED_API_KEY, so that value must be present before
 * shouldBeSkipped or proceed runs. extractResources sorts the interface's operations by kind, and
 * two methods use that result. getCountOfAllRequests counts requests to decide whether the step is
 * skipped. createFunctionalTests passes the lists, plus gRPC methods, to WsdlProjectBuilder,
 * selects the new suite and queues a follow-up run-or-data-source dialog.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLOperationGroup;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rpc.XmlRpcMethod;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.MultipleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.SingleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.steps.common.WsdlProjectBuilder;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseTestsForExistingEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.optioncard.SBOptionCard;
import com.welvitro.ready.ui.components.designkit.optioncard.SBOptionCardFactory;
import com.welvitro.ready.ui.components.designkit.optioncard.SBOptionCardGroup;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ExistingAPIGeneratorPanel extends WizardStepPanel {

    private static final String STEP_NAME = "Create Test";
    private static final String SELECT_TEST_CASE_LABEL = "Select how to group your tests:";
    private static final String SINGLE_TEST_CASE_LABEL = "Single Test Case";
    private static final String SINGLE_TEST_CASE_DESCRIPTION = "All of your API requests will be contained in one Test Case.";
    private static final String MULTIPLE_TEST_CASES_LABEL = "Multiple Test Cases";
    private static final String MULTIPLE_TEST_CASES_DESCRIPTION = "Each of your API requests will have its own Test Case.";

    /**
     * Created in createButtonPanel when build runs. proceed and createFunctionalTests read it to
     * see which card the user picked.
     */
    private SBOptionCardGroup optionCardGroup;

    private SBOptionCard singleCard;
    private SBOptionCard multipleCard;


    public ExistingAPIGeneratorPanel() {
        setLayout(GlobalStyles.growFillLayout());
        doBuild();
    }


    /**
     * The step is skipped only when the count is exactly 1. For example, one REST resource with a
     * single request and nothing else gives 1, so the step is skipped. A count of 0 or of 2 or
     * more shows the step. The count is recomputed from the context on every call.
     */
    @Override
    public boolean shouldBeSkipped() {
            if (getCountOfAllRequests() == 1) {
                return true;
            } else {
                return false;
            }
    }

    @Override
    public String getStepName() {
        return STEP_NAME;
    }

    @Override
    public boolean proceed() {
        createFunctionalTests();
        // The event flag is true when the step was skippable or the single card is selected.
        // shouldBeSkipped runs again here, after the tests have been created.
        Analytics.getAnalyticsManager().trackEvent(new ChooseTestsForExistingEvent(shouldBeSkipped() || optionCardGroup.isSelected(singleCard)));
        return true;
    }

    @Override
    protected Component build() {
        // "wrap" puts the label and the card panel on separate rows, 8px apart, with no outer
        // column gaps.
        JPanel panel = new SBPanel(new MigLayout("wrap",
                "0[grow, fill]0",
                "8[]8[]0"));

        JLabel description = SBLabelFactory.createDefaultLabel(SELECT_TEST_CASE_LABEL)
                                            .labelSize(LabelSize.H6)
                                            .build();
        panel.add(description);
        panel.add(createButtonPanel());

        return panel;
    }

    private JPanel createButtonPanel() {
        // Two columns that grow equally with a 16px gap, so the two cards sit side by side.
        JPanel panel = new SBPanel(new MigLayout("fill", "0[grow, fill]16[grow, fill]0", "0[]0"));

        singleCard = SBOptionCardFactory.createRadioCard(null, SINGLE_TEST_CASE_LABEL, SINGLE_TEST_CASE_DESCRIPTION);
        multipleCard = SBOptionCardFactory.createRadioCard(null,  MULTIPLE_TEST_CASES_LABEL, MULTIPLE_TEST_CASES_DESCRIPTION);


        optionCardGroup = new SBOptionCardGroup(singleCard, multipleCard);
        // Any selection enables proceeding. Nothing here sets readiness back to false.
        optionCardGroup.setOnSelectionChanged(selectedCard -> setReadyToProceed(true));

        panel.add(singleCard);
        panel.add(multipleCard);

        return panel;
    }

    /**
     * Fills the caller's lists from the interface's operation list. Each item goes to the first
     * type check it matches. REST resources that are webhooks are dropped. Items of any other kind
     * are ignored, so gRPC methods are collected separately in createFunctionalTests. The context
     * value is cast to Interface without checks.
     */
    private void extractResources(List<RestResource> restResources, List<WsdlOperation> wsdlOperations,
                                  List<XmlRpcMethod> rpcMethods, List<GraphQLOperationGroup> graphQLOperationGroups,
                                  List<MessageDrivenChannel> messageDrivenChannels) {
        Interface iface = (Interface) (getContext().get(WizardDialog.SELECTED_API_KEY));
        List<AbstractWsdlModelItem> resources = iface.getOperationList();
        for (AbstractWsdlModelItem resource : resources) {
            if (resource instanceof WsdlOperation wsdlOperation) {
                wsdlOperations.add(wsdlOperation);
            } else if (resource instanceof RestResource restResource && !restResource.isWebhook()) {
                restResources.add(restResource);
            } else if (resource instanceof XmlRpcMethod xmlRpcMethod) {
                rpcMethods.add(xmlRpcMethod);
            } else if (resource instanceof GraphQLOperationGroup graphQLOperationGroup) {
                graphQLOperationGroups.add(graphQLOperationGroup);
            } else if (resource instanceof MessageDrivenChannel messageDrivenChannel) {
                messageDrivenChannels.add(messageDrivenChannel);
            }
        }
    }

    /**
     * Sums request lists for WSDL operations, REST resources and XML-RPC methods, and for every
     * operation inside each GraphQL group. Message-driven channels add their operation count
     * instead. For example, one WSDL operation with 2 requests plus one channel with 3 operations
     * gives 5. gRPC methods and webhooks add nothing.
     */
    private int getCountOfAllRequests() {
        List<RestResource> restResources = new ArrayList<>();
        List<WsdlOperation> wsdlOperations = new ArrayList<>();
        List<XmlRpcMethod> rpcMethods = new ArrayList<>();
        List<GraphQLOperationGroup> graphQLOperationGroups = new ArrayList<>();
        List<MessageDrivenChannel> messageDrivenChannels = new ArrayList<>();
        extractResources(restResources, wsdlOperations, rpcMethods, graphQLOperationGroups, messageDrivenChannels);
        int cnt = 0;
        for (WsdlOperation operation : wsdlOperations ) {
            cnt += operation.getRequestList().size();
        }
        for (RestResource resource : restResources ) {
            cnt += resource.getRequestList().size();
        }
        for (XmlRpcMethod method : rpcMethods ) {
            cnt += method.getRequestList().size();
        }
        for (GraphQLOperationGroup graphQLOperationGroup : graphQLOperationGroups ) {
            for (GraphQLOperation operation : graphQLOperationGroup.getOperationList()) {
                cnt += operation.getRequestList().size();
            }
        }
        for (MessageDrivenChannel messageDrivenChannel : messageDrivenChannels ) {
            cnt += messageDrivenChannel.getOperationList().size();
        }
        return cnt;
    }

    private void createFunctionalTests() {
        List<RestResource> restResources = new ArrayList<>();
        List<WsdlOperation> wsdlOperations = new ArrayList<>();
        List<XmlRpcMethod> rpcMethods = new ArrayList<>();
        List<GraphQLOperationGroup> graphQLOperationGroups = new ArrayList<>();
        List<MessageDrivenChannel> messageDrivenChannels = new ArrayList<>();
        List<GrpcMethod> grpcMethods = new ArrayList<>();
        extractResources(restResources, wsdlOperations, rpcMethods, graphQLOperationGroups, messageDrivenChannels);
        Interface iface = (Interface) (getContext().get(WizardDialog.SELECTED_API_KEY));
        // A second pass over the same operation list picks out gRPC methods, which
        // extractResources does not sort into any list.
        for (Object resource : iface.getOperationList()) {
            if (resource instanceof GrpcMethod grpcMethod) {
                grpcMethods.add(grpcMethod);
            }
        }

        WsdlProjectBuilder projectBuilder = new WsdlProjectBuilder(getWorkspace());
        // If no card is selected, the multiple-test-case branch runs.
        if (optionCardGroup.isSelected(singleCard)) {
            WsdlTestCase testCase = projectBuilder.createSingleTestCaseForAllAPI(wsdlOperations, restResources, rpcMethods, graphQLOperationGroups, messageDrivenChannels, grpcMethods);
            UISupport.selectAndShow(testCase.getTestSuite());
            showDialogs(true, testCase.getTestSuite());
        } else {
            List<WsdlTestCase> testCases = projectBuilder.createMultipleTestCaseForAllAPI(wsdlOperations, restResources, rpcMethods, graphQLOperationGroups, messageDrivenChannels, grpcMethods);
            // List.getFirst throws NoSuchElementException on an empty list, so this branch expects
            // the builder to return at least one test case.
            UISupport.selectAndShow(testCases.getFirst().getTestSuite());
            showDialogs(false, testCases.getFirst().getTestSuite());
        }
    }

    private WorkspaceImpl getWorkspace() {
        return (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
    }

    private void showDialogs(boolean singleTestCase, WsdlTestSuite testSuite) {
        // invokeLater defers the dialog to a later event-queue pass, so proceed finishes before
        // the dialog is shown.
        SwingUtilities.invokeLater(() -> {
            if (singleTestCase) {
                UISupport.showDialog(new SingleTestCaseRunOrDataSourceDialog(testSuite));
            } else {
                UISupport.showDialog(new MultipleTestCaseRunOrDataSourceDialog(testSuite));
            }
        });
    }

}
