/*
 * Builds the wizard step that asks whether generated functional tests share one test case or each
 * get their own, and then creates them. proceed reads the imported interfaces from the context and
 * branches on the type of the first one: WSDL, REST, GraphQL, message-driven or gRPC. When the
 * context holds a SelectedProject, the interface is imported into it and the project that held it
 * is removed from the workspace. Otherwise the interface's own project is used. WsdlProjectBuilder
 * creates the tests, applyAssertions runs on them and showOptionDialogs opens a follow-up dialog.
 * proceed returns true in every case, including failure.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.MultipleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.SingleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.steps.common.WsdlProjectBuilder;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseTestsForDefinitionEvent;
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
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class DefinitionTestCaseGeneratorPanel extends WizardStepPanel {
	
	private static final String SINGLE_TEST_CASE_LABEL = "Single Test Case";
	private static final String SINGLE_TEST_CASE_DESCRIPTION = "All of your API requests will be contained in one Test Case.";
	private static final String MULTIPLE_TEST_CASES_LABEL = "Multiple Test Cases";
	private static final String MULTIPLE_TEST_CASES_DESCRIPTION = "Each of your API requests will have its own Test Case.";
	private static final String STEP_NAME = "Create Test";
	private static final String FAIL_MESSAGE = "Unable to create a test from a definition.";
	private static final String SELECT_TEST_CASE_LABEL = "Select how to group your tests:";
	
	/**
	 * The group keeps the two radio cards mutually exclusive; proceed and the deferred dialog both
	 * read which card is selected.
	 */
	private SBOptionCardGroup optionCardGroup;
	private SBOptionCard singleCard;
	private SBOptionCard multipleCard;
	
	public DefinitionTestCaseGeneratorPanel()
	{
		setLayout(GlobalStyles.growFillLayout());
		
		doBuild();
	}
	
	private JPanel createButtonPanel()
	{
		JPanel panel = new SBPanel(new MigLayout("fill", "[grow, fill]16[grow, fill]", ""));
		
		singleCard = SBOptionCardFactory.createRadioCard(null, SINGLE_TEST_CASE_LABEL, SINGLE_TEST_CASE_DESCRIPTION);
		multipleCard = SBOptionCardFactory.createRadioCard(null, MULTIPLE_TEST_CASES_LABEL, MULTIPLE_TEST_CASES_DESCRIPTION);
		
		optionCardGroup = new SBOptionCardGroup(singleCard, multipleCard);
		// Any selection change marks the step ready; no card is selected in this method.
		optionCardGroup.setOnSelectionChanged(selectedCard -> {
			setReadyToProceed(true);
		});
		
		panel.add(singleCard);
		panel.add(multipleCard);
		
		return panel;
	}
	
	private WorkspaceImpl getWorkspace()
	{
		// The cast requires the application workspace to be a WorkspaceImpl; any other type throws
		// ClassCastException.
		return (WorkspaceImpl)ApplicationEnvironment.getWorkspace();
	}
	
	private void showOptionDialogs(List<WsdlTestCase> testCases){
		// Null or empty results show nothing; otherwise the first test case's suite is selected
		// and shown.
		if(testCases!=null && !testCases.isEmpty()) {
			UISupport.selectAndShow(testCases.getFirst().getTestSuite());
			// The dialog is deferred with invokeLater, so it opens after the current event
			// finishes and reads the card selection at that moment.
			SwingUtilities.invokeLater(() -> {
				if (optionCardGroup.isSelected(singleCard)) {
					showOptionDialogForSingleTestCaseCreation(testCases.getFirst().getTestSuite());
				}
				else{
					showOptionDialogForMultipleTestCaseCreation(testCases.getFirst().getTestSuite());
				}
			});
		}
	}
	
	private void showOptionDialogForSingleTestCaseCreation(WsdlTestSuite testSuite) {
		UISupport.showDialog(new SingleTestCaseRunOrDataSourceDialog(testSuite));
	}
	
	private void showOptionDialogForMultipleTestCaseCreation(WsdlTestSuite testSuite) {
		UISupport.showDialog(new MultipleTestCaseRunOrDataSourceDialog(testSuite));
	}
	
	@Override
	public String getStepName(){
		return STEP_NAME;
	}	
	
	@Override
	public boolean proceed()
	{
		WsdlProject wsdlProject = null;
		// Null when no existing project was chosen; the tests then go into the project that holds
		// the imported interface.
		WsdlProject selectedProject = (WsdlProject)getContext().get("SelectedProject");
		try
		{
			Collection<Interface> coll = (Collection)getContext().get(WizardDialog.IMPORTED_APIS_KEY);
			// An empty list makes getFirst throw NoSuchElementException, and a null collection
			// makes the copy throw; both end in the catch below.
			List<Interface> list = new ArrayList<>(coll);
			WsdlProjectBuilder projectBuilder = new WsdlProjectBuilder(getWorkspace());
			// Read once, so every branch and the analytics event use the same choice.
			boolean createSingleTestCase= optionCardGroup.isSelected(singleCard);
			if(list.getFirst() instanceof WsdlInterface)
			{
				// Every element is stored into a WsdlInterface array, so a list with mixed types
				// throws ArrayStoreException, which the catch handles.
				WsdlInterface[] interfaces = list.toArray(new WsdlInterface[list.size()]);
				if(selectedProject != null){
				    // Only the first interface's project is treated as temporary and removed; all
				    // interfaces are imported into the selected project, and each array slot is
				    // replaced by its imported copy.
				    WsdlProject tempProject = interfaces[0].getProject();
                    wsdlProject = selectedProject;
					for(int i = 0 ; i < interfaces.length ; i ++){
						interfaces[i] = (WsdlInterface)wsdlProject.importInterface((AbstractInterface)interfaces[i],true,true);
					}
                    ApplicationEnvironment.getWorkspace().removeProject(tempProject);
                }
				else {
					wsdlProject = interfaces[0].getProject();
				}
		
				if (wsdlProject != null) {

					// When a project was selected, the array now holds the imported copies, so the
					// operations passed here come from the selected project.
					List<WsdlTestCase>testCases = projectBuilder.createWsdlFunctionalTests(createSingleTestCase, projectBuilder.getOperationsForTest(interfaces));
					applyAssertions(testCases);
					showOptionDialogs(testCases);
				}
			}
			else if(list.getFirst() instanceof AbstractRestService)
			{
				// Branches other than WSDL use only the first interface in the list; the rest are
				// ignored.
				AbstractRestService restService = (AbstractRestService)list.getFirst();
				if(selectedProject == null){
					wsdlProject = restService.getProject();

				}
				else {
                    WsdlProject tempProject = restService.getProject();
                    wsdlProject = selectedProject;
                    // After this reassignment the original service lives only in tempProject,
                    // which is removed next.
                    restService = (AbstractRestService)wsdlProject.importInterface((AbstractInterface)restService,true,true);

                    ApplicationEnvironment.getWorkspace().removeProject(tempProject);
				}

				// Null only if the service reports no project; then no tests are created, but
				// proceed still returns true.
				if (wsdlProject != null) {
					List<WsdlTestCase>testCases =	projectBuilder.createRESTFunctionalTests(createSingleTestCase, restService, projectBuilder.getResourcesForTests(restService));
					applyAssertions(testCases);
					showOptionDialogs(testCases);
				}
			}
			else if(list.getFirst() instanceof GraphQLService)
			{

				GraphQLService graphQLService = (GraphQLService)list.getFirst();

				if(selectedProject == null){
					wsdlProject = graphQLService.getProject();
				}
				else {
                    WsdlProject tempProject = graphQLService.getProject();
                     wsdlProject = selectedProject;
                     graphQLService =  (GraphQLService)wsdlProject.importInterface((AbstractInterface)graphQLService,true,true);

                    ApplicationEnvironment.getWorkspace().removeProject(tempProject);
				}

				if (wsdlProject != null) {
					List<WsdlTestCase>testCases =	projectBuilder.createGraphQLFunctionalTests(createSingleTestCase, 	projectBuilder.getOperationGroupsForTest(graphQLService));
					applyAssertions(testCases);
					showOptionDialogs(testCases);
				}
			}
			else if(list.getFirst() instanceof MessageDrivenService)
			{
				MessageDrivenService messageDrivenService = (MessageDrivenService)list.getFirst();
				if(selectedProject == null){
					wsdlProject = messageDrivenService.getProject();
				}
				else {
					WsdlProject tempProject = messageDrivenService.getProject();
					wsdlProject = selectedProject;
					messageDrivenService =  (MessageDrivenService)wsdlProject.importInterface((AbstractInterface)messageDrivenService,true,true);

					ApplicationEnvironment.getWorkspace().removeProject(tempProject);
				}

				if (wsdlProject != null) {
					List<WsdlTestCase>testCases =	projectBuilder.createMessageDrivenFunctionalTests(createSingleTestCase, projectBuilder.getMessageDrivenChannelsForTest(
							messageDrivenService));
					applyAssertions(testCases);
					showOptionDialogs(testCases);
				}
			}
			else if(list.getFirst() instanceof GrpcService){
				GrpcService grpcService = (GrpcService)list.getFirst();

				if(selectedProject == null){
					wsdlProject = grpcService.getProject();
				}
				else{
					WsdlProject tempProject = grpcService.getProject();
					wsdlProject = selectedProject;
					// Tests are built from the copy inside the selected project.
					grpcService = (GrpcService)wsdlProject.importInterface((AbstractInterface)grpcService,true, true);

					ApplicationEnvironment.getWorkspace().removeProject(tempProject);
				}

				if(wsdlProject != null)
				{
					List<WsdlTestCase>testCases =	projectBuilder.createGrpcFunctionalTests(createSingleTestCase, projectBuilder.getOperationsForTest(grpcService));
					applyAssertions(testCases);
					showOptionDialogs(testCases);
				}

			}
			// Sent only when no exception occurred, including when the first interface matched
			// none of the five types and nothing was created.
			Analytics.getAnalyticsManager().trackEvent(new ChooseTestsForDefinitionEvent(createSingleTestCase));
		}
		catch (Exception e)
		{
			// The error is shown, but proceed still returns true, so the wizard moves on. A project
			// created by the import is removed from the workspace. A selected project is kept.
			UISupport.showErrorMessage(FAIL_MESSAGE);
			// The selected project is recognised by reference identity, so only a different
			// project object is removed.
			if(wsdlProject != null && wsdlProject != selectedProject){
				getWorkspace().removeProject(wsdlProject);
			}
		}
		
		return true;
	}
	
	protected Component build()
	{
		JPanel panel = new SBPanel(new MigLayout("fillx", "0[grow, fill]0", ""));
		
		JLabel description = SBLabelFactory.createDefaultLabel(SELECT_TEST_CASE_LABEL)
				.labelSize(LabelSize.H6).build();
		
		panel.add(description, "wrap, pad 0 5 0 0");
		
		// createButtonPanel also sets the card fields that proceed reads, so build must run before
		// proceed.
		panel.add(createButtonPanel(), "growx");
		
		return panel;
	}
}
