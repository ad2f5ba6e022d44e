/*
 * Dialog for adding API Connection test steps built from REST methods, message-driven operations
 * or unary gRPC operations. The content panel stacks the navigators panel above an assertions
 * panel, which is rebuilt whenever the tree selection changes. Rebuilding clears the shared
 * assertions list, fills it again by the selected item's protocol (base REST assertions, nothing
 * for Kafka), then swaps the old assertions panel for a new one. A license check guards the Add
 * action. The error message for an empty pick changes when the selected item is a non-unary gRPC
 * call.
 */
package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcOperation;
import com.eviware.soapui.impl.grpc.GrpcOperationType;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.multiconfiguration.MCProtocolType;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.teststeps.registry.MultiConfigurationTestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.analytics.api.ActionEvent;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.soapui.ui.components.ApisTreePanel;
import com.welvitro.soapui.ui.components.MCAPITreePanel;
import com.welvitro.soapui.ui.components.TreePanelSupport;
import com.welvitro.soapui.ui.dialogs.AddRequestTestStepBaseDialog;

import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.collections.CollectionUtils;

public class AddMCTestStepDialog extends AddMultiConfigurationTestStepBaseDialog
{
	private static final String NO_ITEM_SELECTED_MESSAGE = "Select at least one API.";
	private static final String DEFAULT_TEST_STEP_NAME = "API Connection";
	private static final String NO_GRPC_UNARY_OPERATION_SELECTED_MESSAGE = "Select at least one unary gRPC operation. We don't support other gRPC operations.";
	/**
	 * This holds the item last picked in the tree. It stays null until the first selection change,
	 * and buildAssertions then falls back to calledModelItem.
	 */
	private ModelItem selectedModelItem = null;
	private JPanel contentPanel;
	/**
	 * This holds the panel currently in contentPanel, so updateContentPanel can remove exactly
	 * that panel before adding its replacement.
	 */
	private JPanel assertionsPanel;

	public AddMCTestStepDialog( ModelItem modelItem )
	{
		super( modelItem, "Add API Connection Test Step" );
	}

	@Override
	protected ApisTreePanel buildApisTree()
	{
		return new MCAPITreePanel( calledModelItem );
	}

	@Override
	public JPanel getContentPanel()
	{
		return contentPanel;
	}

	@Override
	protected void buildContentPanel()
	{
		// There are three rows: the navigators grow to fill, the assertions panel takes its
		// natural height, and an extra row is declared below.
		contentPanel = new SBPanel( new MigLayout( "wrap", "0[grow, fill]0", "0[grow, fill]0[]0[]0" ) );
		contentPanel.add( buildNavigatorsPanel() );
		contentPanel.add( buildAssertionsPanel() );
	}

	private JPanel buildAssertionsPanel()
	{
		List<AddRequestTestStepBaseDialog.AssertionHolder> assertions = getAssertions();
		// When there are no assertions, a borderless empty panel takes the slot, so contentPanel
		// always has a component to remove on the next rebuild.
		if( CollectionUtils.isEmpty( assertions ) )
		{
			assertionsPanel = createEmptyPanel();
		}
		else
		{
			assertionsPanel = createAssertionsPanel( assertions );
		}
		return assertionsPanel;
	}

	private JPanel createEmptyPanel()
	{
		JPanel emptyPanel = new SBPanel( new MigLayout( "", "0[]0", "0[]0" ) );
		emptyPanel.setBorder( null );
		return emptyPanel;
	}

	private JPanel createAssertionsPanel( List<AddRequestTestStepBaseDialog.AssertionHolder> assertions )
	{
		// The gaps leave 12 pixels above the assertions and 20 pixels between them and the divider
		// line.
		JPanel assertPanel = new SBPanel( new MigLayout( "wrap", "0[grow, fill]0", "12[]20[]0" ) );
		assertPanel.add( buildAssertionsPanel( assertions ) );
		assertPanel.add( createHorizontalLine() );
		return assertPanel;
	}

	@Override
	protected boolean isTargetModelItem( ModelItem modelItem )
	{
		// REST methods and message-driven operations are always valid picks, while gRPC calls
		// count only when they pass isTargetGrpcModelItem.
		if( ( modelItem instanceof RestMethod ) || ( modelItem instanceof BaseMessageDrivenOperation )
				|| isTargetGrpcModelItem( modelItem ) )
		{
			return true;
		}
		return false;
	}

	private boolean isTargetGrpcModelItem( ModelItem modelItem )
	{
		// A GrpcMethod must report isUnidirectional(), and a GrpcOperation must have type UNARY.
		// For example, a server-streaming GrpcOperation fails the check and cannot be added.
		if( ( modelItem instanceof GrpcMethod && ( ( GrpcMethod )modelItem ).isUnidirectional() ) || ( modelItem instanceof GrpcOperation
				&& ( ( GrpcOperation )modelItem ).getType().equals( GrpcOperationType.UNARY ) ) )
		{
			return true;
		}
		return false;
	}

	@Override
	protected TestStepConfig createTestStepConfig( ModelItem modelItem, String stepName )
	{
		// The cast is unconditional, so this relies on isTargetModelItem having passed only REST,
		// message-driven and gRPC items.
		return MultiConfigurationTestStepFactory.createConfig( ( AbstractWsdlModelItem )modelItem, stepName );
	}

	@Override
	protected String getNoItemSelectedErrorMessage()
	{
		// For example, if the last selection is a streaming GrpcOperation, the user sees the
		// unary-only message, and any other selection gets the generic one.
		if( ( selectedModelItem instanceof GrpcMethod && !( ( GrpcMethod )selectedModelItem ).isUnidirectional() )
				|| ( selectedModelItem instanceof GrpcOperation
						&& !( ( GrpcOperation )selectedModelItem ).getType().equals( GrpcOperationType.UNARY ) ) )
		{
			return NO_GRPC_UNARY_OPERATION_SELECTED_MESSAGE;
		}
		return NO_ITEM_SELECTED_MESSAGE;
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
	protected ActionEvent getEventOnAddTestCase()
	{
		return null;
	}

	@Override
	public void actionPerformed( java.awt.event.ActionEvent e )
	{
		// The license check runs before the base action, so an unlicensed click creates nothing.
		final LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
		final RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
		.setShowMessageIfValidLicenseMissing( true )
		.setPromptForValidLicense( true );

		if( licenseChecker.canProceed( licenseSpec ) )
		{
			super.actionPerformed( e );
		}
	}

	@Override
	protected void buildAssertions()
	{
		// The local variable shadows the field. It prefers the last tree pick and falls back to
		// the item the dialog was opened on.
		ModelItem selectedModelItem = getSelectedModelItem() == null ? calledModelItem : getSelectedModelItem();
		MCProtocolType mcProtocolForModelItem = TreePanelSupport.getModelItemMCType( selectedModelItem );
		// KAFKA adds nothing, REST uses the base dialog's assertions, and every other protocol
		// adds none.
		switch( mcProtocolForModelItem )
		{
		case KAFKA:
			buildKafkaAssertions();
			break;
		case REST:
			buildRestAssertions();
			break;
		default:
			break;
		}
	}

	private void buildKafkaAssertions()
	{

	}

	private void buildRestAssertions()
	{
		super.buildAssertions();
	}

	@Override
	protected void selectModelItem( ListChangeListener.Change<? extends ModelItem> change )
	{
		// A null change carries no selection, so the current assertions stay.
		if( change == null )
		{
			return;
		}
		ObservableList<? extends ModelItem> selectedModelItems = change.getList();
		if( !CollectionUtils.isEmpty( selectedModelItems ) )
		{
			// Only the first selected item drives the assertions, even when several items are
			// selected.
			setSelectedModelItem( selectedModelItems.get( 0 ) );
			// Assertions are rebuilt before the panel is replaced, because buildAssertionsPanel
			// reads the list that this step refills.
			rebuildAssertions();
			updateContentPanel();
		}
	}

	private void updateContentPanel()
	{
		// remove and add change the layout, so revalidate and then repaint are needed to show the
		// new panel at once.
		contentPanel.remove( assertionsPanel );
		contentPanel.add( buildAssertionsPanel() );
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	public ModelItem getSelectedModelItem()
	{
		return selectedModelItem;
	}

	public void setSelectedModelItem( ModelItem selectedModelItem )
	{
		this.selectedModelItem = selectedModelItem;
	}

	@Override
	protected List<AddRequestTestStepBaseDialog.AssertionHolder> getAssertions()
	{
		// This returns the inherited list itself, not a copy, so rebuildAssertions can clear and
		// refill the same list the panels read.
		return assertions;
	}

	private void rebuildAssertions()
	{
		// Without the clear, each selection change would append another set of assertions to the
		// ones already there.
		assertions.clear();
		buildAssertions();
	}
}
