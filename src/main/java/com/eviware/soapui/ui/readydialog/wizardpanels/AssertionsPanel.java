/*
 * Builds the wizard step where the user picks assertions for the generated tests. Each time the
 * step is shown, onDisplay chooses an assertion set from the wizard option and, for definitions,
 * from the type of the first imported interface. It fills the shared assertions list, renders one
 * component per item and restores earlier choices from the wizard context. proceed validates the
 * selected items and stores the whole list under ASSERTIONS_CONTEXT_KEY, and beforeBack removes it
 * again. panelContainer is created in build, so build must have run before onDisplay.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.CommonAssertionItem;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.HTTPValidStatusCodesItem;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.NotSOAPFaultAssertionItem;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.ResponseSLAAssertionItem;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.SchemaComplianceAssertionItem;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.SwaggerComplianceAssertionItem;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseAssertionForDefinitionEvent;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseAssertionsForUrlEvent;
import com.welvitro.ready.ui.ImportDefinitionPanel;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.actions.file.QuickCreateFunctionalTestAction;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class AssertionsPanel extends WizardStepPanel {
	
	private static final MessageSupport messages = MessageSupport.getMessages(AssertionsPanel.class);
	
	/**
	 * Assertion items currently offered, in display order; rebuilt on each display and read by
	 * proceed and shouldBeSkipped.
	 */
	private List<CommonAssertionItem> assertions = new ArrayList<>();
	private JPanel panelContainer;
	private final String wizardOption;
	/**
	 * Non-null once createAssertionsPanel has run; clearAssertionsPanel treats that as the sign
	 * that the list still holds items from an earlier display.
	 */
	private JPanel assertionsPanel=null;
	
	public AssertionsPanel(String wizardOption) {
		this.wizardOption = wizardOption;
		
		setLayout(GlobalStyles.growFillLayout());
		doBuild();
	}
	
	/**
	 * Picks the compliance item for REST and GraphQL definitions: GENERAL adds schema compliance,
	 * SWAGGER adds Swagger compliance, GRAPHQL adds none.
	 */
	private enum ComplianceAssertionType {
		GENERAL,
		SWAGGER,
		GRAPHQL
	}
	
	@Override
	public void onDisplay()
	{
		// Old content is dropped first; if the option or interface type matches no branch below,
		// the container stays empty while the assertions list keeps its previous items.
		panelContainer.removeAll();
		
		if(wizardOption.equals(QuickCreateFunctionalTestAction.DEFINITION_OPTION))
		{
			// Only the first imported interface decides the set; an empty collection makes get(0)
			// throw IndexOutOfBoundsException, and a null one makes the ArrayList constructor
			// throw NullPointerException.
			Collection<Interface> coll = (Collection)getContext().get(WizardDialog.IMPORTED_APIS_KEY);
			final Interface iface = (new ArrayList<Interface>(coll)).get(0);
			if(iface instanceof WsdlInterface)
			{
				panelContainer.add(createSOAPAssertionsPanel());
			}
			else if(iface instanceof AbstractRestService)
			{
				// REST services whose definition is Swagger 2 or OpenAPI 3 get the Swagger
				// compliance item instead of schema compliance.
				if (hasSwaggerDefinitionType(iface))
				{
					panelContainer.add(createCommonAssertionsPanel(ComplianceAssertionType.SWAGGER));
				}
				else
				{
					panelContainer.add(createCommonAssertionsPanel(ComplianceAssertionType.GENERAL));
				}
			}
			else if(iface instanceof GraphQLService)
			{
				panelContainer.add(createCommonAssertionsPanel(ComplianceAssertionType.GRAPHQL));
			}
		}
		else if(wizardOption.equals(QuickCreateFunctionalTestAction.REST_URL_OPTION))
		{
			panelContainer.add(createEndpointPanel());
		}
	}
	
	/**
	 * True only for a RestServiceEx whose definition type equals one of the two specification
	 * identifiers exactly; any other string, including one that differs only in case, gives false.
	 */
	private boolean hasSwaggerDefinitionType(Interface iface) {
		if (!(iface instanceof RestServiceEx)) {
			return false;
		}
		RestServiceEx service = (RestServiceEx) iface;

		if (!service.getDefinitionType().equals("https://swagger.io/swagger2/specification")
				&& !service.getDefinitionType().equals("https://swagger.io/openapiv3/specification")) {
			return false;
		}
		return true;
    }
	
	@Override
	public String getStepName()
	{
		return messages.get("AssertionsPanel.StepName");
	}
	
	@Override
	public void beforeBack()
	{
		// With the stored list gone, updateFromContext finds nothing, so the choices made here are
		// not restored when the step is shown again.
		if(getContext().containsKey(ASSERTIONS_CONTEXT_KEY))
		{
			getContext().remove(ASSERTIONS_CONTEXT_KEY);
		}
	}
	
	@Override
	public boolean proceed()
	{
		boolean result = true;
		boolean assertionsAdded = false;
		// Every item, selected or not, is collected, so updateFromContext can later restore each
		// item's settings and selection state.
		List<CommonAssertionItem> activeAssertions = new ArrayList<>();
		for(CommonAssertionItem item : assertions)
		{
			activeAssertions.add(item);
			// Only selected items are validated; one failing verifyParams makes the result false,
			// but the loop goes on, so every selected item is checked.
			if(item.isSelected())
			{
				assertionsAdded = true;
				if(!item.verifyParams())
					result = false;
			}
		}
		// On failure the context keeps whatever list was stored before, and proceed returns false.
		if(result)
		{
			getContext().put(ASSERTIONS_CONTEXT_KEY, activeAssertions);
		}
		
		// The analytics event is sent whether or not validation passed, and it records only
		// whether any item was selected.
		if (wizardOption.equals(QuickCreateFunctionalTestAction.DEFINITION_OPTION))
		{
			Analytics.getAnalyticsManager().trackEvent(new ChooseAssertionForDefinitionEvent(assertionsAdded));
		}
		else if (wizardOption.equals(QuickCreateFunctionalTestAction.REST_URL_OPTION))
		{
			Analytics.getAnalyticsManager().trackEvent(new ChooseAssertionsForUrlEvent(assertionsAdded));
		}
		
		return result;
	}
	
	@Override
	public boolean isReadyToProceed()
	{
		return true;
	}
	
	@Override
	public boolean shouldBeSkipped()
	{
		// An empty list, as before the first display or when no set was built, lets the wizard
		// skip this step.
		return assertions.size() <= 0;
	}
	
	protected Component build()
	{
		// This is the slot that onDisplay empties and refills; it starts with an empty
		// placeholder.
		panelContainer = new SBPanel(new MigLayout("", "0[grow,fill]0", "0[grow,fill]0"));
		
		panelContainer.add(createEmptyPanel());
		
		MigLayout topLayout = new MigLayout("", "0[grow,fill]0", "0[]0");
		MigLayout centerLayout = new MigLayout("", "0[grow,fill]0", "0[grow,fill]0");
		
		JPanel assertionsArea = new SBPanel(centerLayout);
		
		JPanel titlePanel = new SBPanel(topLayout);
		
		JLabel titleLabel = SBLabelFactory.createDefaultLabel(messages.get("AssertionsPanel.ChooseAssertions.Label"))
				.labelSize(LabelSize.H6).build();
		
		
		titlePanel.add(titleLabel);
		
		assertionsArea.add(titlePanel, "dock north");
		assertionsArea.add(panelContainer, "dock center");
		
		return assertionsArea;
	}
	
	private JPanel createEmptyPanel()
	{
		clearAssertionsPanel();
		return new SBPanel();
	}
	
	private void clearAssertionsPanel() {
		// On the first build assertionsPanel is still null, so nothing is cleared; after a
		// display, both the list and the marker are reset, so each create method starts from an
		// empty list.
		if(assertionsPanel!=null){
		assertions.clear();
		this.assertionsPanel = null;
		}
	}
	
	
	private JPanel createAssertionsPanel()
	{
		assertionsPanel = new SBPanel();
		assertionsPanel.setLayout(new MigLayout("wrap 1, left", "0[grow, fill]0", "0[]0"));
		
		JPanel assertionsListPanel = new SBPanel();
		assertionsListPanel.setName("assertionsListPanel");
		assertionsListPanel.setLayout(new MigLayout("wrap 1, left", "0[grow, fill]0", "8[]0"));
		
		assertionsPanel.add(assertionsListPanel);
		assertionsListPanel.setName("assertionsPanel");
		
		// Components are added in list order, so the order set by the create methods is the
		// on-screen order.
		for(CommonAssertionItem item : assertions)
		{
			JPanel itemComponent = item.getComponent();
			itemComponent.setBackground(UIManager.getColor("Panel.highlight"));
			assertionsListPanel.add(itemComponent);
		}
		
		return assertionsPanel;
	}
	
	private void updateFromContext()
	{
		if(!getContext().containsKey(ASSERTIONS_CONTEXT_KEY))
		{
			return;
		}
		
		// Items are matched by exact runtime class, not by title, and if the stored list held two
		// items of one class, the later one wins. Example: a stored [HTTPValidStatusCodesItem
		// selected, ResponseSLAAssertionItem unselected] restored into the SOAP set updates the
		// first and third items, while schema compliance and Not SOAP Fault keep their defaults.
		List<CommonAssertionItem> existingAssertions = (List<CommonAssertionItem>)getContext().get(ASSERTIONS_CONTEXT_KEY);
		for(CommonAssertionItem newItem : assertions)
		{
			for(CommonAssertionItem oldItem : existingAssertions)
			{
				if(newItem.getClass() == oldItem.getClass())
				{
					newItem.copyFrom(oldItem);
					newItem.setSelected(oldItem.isSelected());
				}
			}
		}
	}
	
	private JPanel createSOAPAssertionsPanel()
	{
		clearAssertionsPanel();
		assertions.add(new HTTPValidStatusCodesItem("Valid HTTP Status Codes"));
		assertions.add(new SchemaComplianceAssertionItem("Schema Compliance"));
		assertions.add(new ResponseSLAAssertionItem("Response SLA Assertion"));
		assertions.add(new NotSOAPFaultAssertionItem("Not SOAP Fault"));
		
		JPanel newPanel = createAssertionsPanel();
		
		// Restoring runs after createAssertionsPanel, on the same item objects whose components
		// were just added.
		updateFromContext();
		
		return newPanel;
	}
	
	private JPanel createCommonAssertionsPanel(ComplianceAssertionType complianceAssertionType)
	{
		clearAssertionsPanel();
		assertions.add(new HTTPValidStatusCodesItem("Valid HTTP Status Codes"));
		
		// GRAPHQL has no case, so GraphQL definitions get only the status code and SLA items.
		switch (complianceAssertionType) {
			case GENERAL:
				assertions.add(new SchemaComplianceAssertionItem("Schema Compliance"));
				break;
			case SWAGGER:
				// The Swagger item takes the imported definition URL from the context; if that key
				// is absent, toString throws NullPointerException.
				assertions.add(new SwaggerComplianceAssertionItem("Swagger Compliance Assertion",
						getContext().get(ImportDefinitionPanel.DEFINITION_URL_KEY).toString()));
				break;
		}
		assertions.add(new ResponseSLAAssertionItem("Response SLA Assertion"));

		JPanel newPanel = createAssertionsPanel();
		
		updateFromContext();
		
		return newPanel;
	}
	
	private JPanel createEndpointPanel()
	{
		clearAssertionsPanel();
		// The URL option offers only status codes and SLA, with no compliance item.
		assertions.add(new HTTPValidStatusCodesItem("Valid HTTP Status Codes"));
		assertions.add(new ResponseSLAAssertionItem("Response SLA Assertion"));
		JPanel newPanel = createAssertionsPanel();
		updateFromContext();
		
		return newPanel;
	}
}
