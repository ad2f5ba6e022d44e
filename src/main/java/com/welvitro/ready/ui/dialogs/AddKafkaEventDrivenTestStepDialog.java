/*
 * Dialog for adding API Connection test steps built from message-driven (Kafka) operations picked
 * in a Kafka-specific API tree. It fills the base dialog's content slot with only the navigators
 * panel and adds no assertions and no analytics events. A step config is made from each selected
 * receive or send operation, and the Add action first passes a license check that can show a
 * message and prompt for a license.
 */
package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenReceiveOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSendOperation;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.teststeps.registry.MultiConfigurationTestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.soapui.ui.components.ApisTreePanel;
import com.welvitro.soapui.ui.components.KafkaApisTreePanel;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class AddKafkaEventDrivenTestStepDialog extends AddMultiConfigurationTestStepBaseDialog
{
	private static final String DEFAULT_TEST_STEP_NAME = "API Connection";
	private static final String NO_ITEM_SELECTED_ERROR_MESSAGE = "Select at least one operation.";
	/**
	 * Set by buildContentPanel, which the base buildUi calls before it reads getContentPanel, so
	 * this is non-null once the UI is built.
	 */
	private Component contentPanel;



	public AddKafkaEventDrivenTestStepDialog( ModelItem modelItem )
	{
		super( modelItem, "Add API Connection Test Step" );
	}

	@Override
	protected ApisTreePanel buildApisTree()
	{
		return new KafkaApisTreePanel( calledModelItem );
	}

	@Override
	protected void buildAssertions()
	{

	}

	@Override
	protected void buildContentPanel()
	{
		contentPanel = buildNavigatorsPanel();
	}

	@Override
	protected Component getContentPanel()
	{
		return contentPanel;
	}


	@Override
	protected boolean isTargetModelItem( ModelItem modelItem )
	{
		// Only message-driven operations count as valid picks, so the API and service nodes above
		// them in the tree do not.
		return modelItem instanceof BaseMessageDrivenOperation;
	}

	@Override
	protected TestStepConfig createTestStepConfig( ModelItem modelItem, String stepName )
	{
		// A receive operation is cast to its own type, and any other message-driven operation is
		// cast to MessageDrivenSendOperation. Both branches pass the item to the same factory call
		// as an AbstractWsdlModelItem.
		if( modelItem instanceof BaseMessageDrivenOperation )
		{
			if( modelItem instanceof MessageDrivenReceiveOperation )
			{
				MessageDrivenReceiveOperation messageDrivenConsumerOperation = (MessageDrivenReceiveOperation)modelItem;
				return MultiConfigurationTestStepFactory.createConfig( (AbstractWsdlModelItem)messageDrivenConsumerOperation, stepName );
			}
			MessageDrivenSendOperation messageDrivenProducerOperation = (MessageDrivenSendOperation)modelItem;
			return MultiConfigurationTestStepFactory.createConfig( (AbstractWsdlModelItem)messageDrivenProducerOperation, stepName );
		}

		// Items that are not message-driven operations produce no config.
		return null;
	}


	@Override
	protected String getNoItemSelectedErrorMessage()
	{
		return NO_ITEM_SELECTED_ERROR_MESSAGE;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		// The spec is built in code because the license must be checked at click time, just before
		// the base dialog creates the steps.
		LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
		RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
		.setShowMessageIfValidLicenseMissing( true )
		.setPromptForValidLicense( true );

		// If the check fails, the base action never runs, so no steps are added and the dialog
		// stays open.
		if( licenseChecker.canProceed( licenseSpec ) )
		{
			super.actionPerformed( e );
		}
	}

	@Override
	protected String getDefaultTestStepName()
	{
		return DEFAULT_TEST_STEP_NAME;
	}

	@Override
	protected void trackCreateTestCasePopupMenuAnalytics()
	{

	}

	@Override
	protected com.welvitro.analytics.api.ActionEvent getEventOnAddTestCase()
	{
		return null;
	}
}
