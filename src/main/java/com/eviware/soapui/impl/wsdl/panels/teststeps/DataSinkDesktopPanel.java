/*
 * Builds the editor for a data sink test step, with a properties table beside a configuration area
 * that shows the selected sink's component, above a data log table of written values. Choosing a
 * type in the combo box asks the step to set a new data sink and swaps that sink's component into
 * configPanel. Log rows come from two paths: the run button runs the step against a mock runner
 * and context, and a test run listener appends values after each successful real run of this step.
 * The constructor registers listeners on the step and its test case, and onClose removes them.
 * Changes to the step's properties rebuild the log's columns, and a "dataSink" change clears its
 * rows.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSinkRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.formdev.flatlaf.util.UIScale;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCell;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCellFactory;
import com.welvitro.ready.ui.components.designkit.tables.SBXTable;
import com.welvitro.soapui.ui.components.panels.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings( "serial" )
public class DataSinkDesktopPanel extends ModelItemHeaderDesktopPanel<WsdlDataSinkTestStep>
{
	private static final MessageSupport messages = MessageSupport.getMessages( DataSinkDesktopPanel.class );
	/**
	 * Holds only the current data sink's component, and its contents are replaced on every sink
	 * selection.
	 */
	private JPanel configPanel;
	/**
	 * Created in buildPreview, and shared by the run action, the run listener and the property
	 * listeners, which all append rows or reset them here.
	 */
	private DataSinkLogTableModel tableModel;
	private InternalPropertyChangeListener propertyChangeListener = new InternalPropertyChangeListener();
	private InternalTestPropertyListener testPropertyListener = new InternalTestPropertyListener();
	private SBComboBox<String> comboBox;
	private InternalTestRunListener testRunListener = new InternalTestRunListener();
	private PropertyHolderTable propertiesTable;
	private Action runAction;
	private JButton runButton;

	public DataSinkDesktopPanel( WsdlDataSinkTestStep modelItem )
	{
		super( modelItem );

		// comboBox and configPanel are assigned while the UI is built, so this call must come
		// before the code below uses them.
		buildDesktopPanelUI();

		DataSink dataSource = modelItem.getDataSink();
		if( dataSource != null )
		{
			comboBox.setSelectedItem( dataSource.getType() );
			configPanel.add( dataSource.getComponent(), BorderLayout.CENTER );
		}
		else
		{
			// A null selection is ignored by handleDataSinkSelection, so no sink is created for a
			// step that has none.
			comboBox.setSelectedItem( null );
		}

		// These same listener instances are unregistered in onClose, so they must stay in fields
		// rather than be created inline.
		modelItem.addPropertyChangeListener( propertyChangeListener );
		modelItem.addTestPropertyListener( testPropertyListener );

		modelItem.getTestCase().addTestRunListener( testRunListener );
	}

	@Override
	protected net.miginfocom.swing.MigLayout desktopPanelLayout()
	{
		// Four row specs with only the last growing, so the final component takes all the spare
		// height, inside 8px side gaps.
		return new MigLayout( "wrap, hidemode 1", "8[grow, fill]8", "0[]8[]0[]0[grow, fill]8" );
	}

	protected MigLayout headerPanelLayout()
	{
		return new MigLayout( "wrap", "0[grow, fill]0", "0[]0[grow,center]0" );
	}

	@Override
	protected JPanel buildSpacingPanel()
	{
		// Returning null supplies no spacing panel for this editor.
		return null;
	}

	protected JPanel buildSecondHeaderPanel()
	{
		return null;
	}

	@Override
	protected Component buildViewContainer()
	{
		var viewContainer = new SBPanel( new BorderLayout() );
		viewContainer.setBorder( createViewContainerBorder() );

		var topContent = buildContent();
		var dataLogPanel = buildDataLogPanel();

		var mainSplit = UISupport.createVerticalSplit( topContent, dataLogPanel );
		// A resize weight of 1.0 gives all extra height to the top content, so the log keeps its
		// height when the window grows.
		mainSplit.setResizeWeight( 1.0 );
		viewContainer.add( mainSplit, BorderLayout.CENTER );
		viewContainer.add( buildFooter(), BorderLayout.SOUTH );

		setPreferredSize( new java.awt.Dimension( 600, 450 ));

		// Deferred until after layout so the split has a real height. With a row height of 20, the
		// log needs 100, so a 450px split gets its divider at 350. If the split is not taller than
		// that, the default divider is kept.
		SwingUtilities.invokeLater( () -> {
			int totalHeight = mainSplit.getHeight();
			int dataLogHeight = calculateDataLogHeightForRows();
			if( totalHeight > dataLogHeight )
			{
				mainSplit.setDividerLocation( totalHeight - dataLogHeight );
			}
		} );

		return viewContainer;
	}

	/**
	 * Builds the Data Log panel containing the log table inside a rounded panel with bordered background.
	 *
	 * @return the data log panel component
	 */
	private JComponent buildDataLogPanel()
	{
		var dataLogPanel = PanelFactory.createRoundedPanelWithBorders();
		dataLogPanel.setLayout( new BorderLayout() );

		var dataLogTitle = SBLabelFactory.createBoldLabel( "Data Log" )
				.labelSize( LabelSize.SMALL )
				.build();
		dataLogTitle.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 4, 0 ) );
		dataLogPanel.add( dataLogTitle, BorderLayout.NORTH );
		dataLogPanel.add( buildPreview(), BorderLayout.CENTER );

		return dataLogPanel;
	}

	/**
	 * Calculates the height needed to display approximately 3 rows of the data log table.
	 * Uses the small table row height, one extra row for the header, and border padding.
	 *
	 * @return the calculated height in pixels
	 */
	private int calculateDataLogHeightForRows()
	{
		// UIManager.getInt returns 0 when the key is missing, in which case the result is just the
		// 20px padding.
		int rowHeight = UIScale.scale( UIManager.getInt( "Table.small.height" ) );
		int borderPadding = 20;
		// Three data rows, plus one row for the header, plus padding.
		return 3 * rowHeight + rowHeight + borderPadding;
	}

	protected Component buildToolbar()
	{
		return null; // Toolbar is part of the config panel
	}

	private Component buildFooter()
	{
		var footer = new SBPanel();
		footer.setName( "DataSinkPanelFooter" );
		return footer;
	}

	private JComponent buildPreview()
	{
		tableModel = new DataSinkLogTableModel();
		var logTable = JTableFactory.getInstance().makeJXTable( tableModel );
		logTable.setHorizontalScrollEnabled( true );
		logTable.setColumnControlVisible( true );
		return new com.eviware.soapui.support.CommonJScrollPane( logTable );
	}

	private JComponent buildContent()
	{
		// Properties go on the left and the sink configuration on the right.
		JSplitPane split = UISupport.createHorizontalSplit( buildProperties(), buildConfigPanel() );

		// Set divider location after component is laid out
		split.addComponentListener( new java.awt.event.ComponentAdapter()
		{
			@Override
			public void componentResized( java.awt.event.ComponentEvent e )
			{
				// The listener removes itself on the first resize, so the divider is placed once
				// and later resizes keep the user's position.
				split.removeComponentListener( this );
				int requiredWidth = propertiesTable.getMinimumRequiredWidth();
				// A non-positive width leaves the split's default divider location in place.
				if( requiredWidth > 0 )
				{
					java.awt.Insets insets = propertiesTable.getInsets();
					split.setDividerLocation( requiredWidth + insets.left + insets.right );
				}
			}
		} );

		return split;
	}

	private JComponent buildProperties()
	{
		// The step is used directly as the property holder whose properties this table edits.
		propertiesTable = new PropertyHolderTable( ( TestPropertyHolder )getModelItem() );
		var textCell = SBTextCellFactory.createTextCell().build();
		PropertyExpansionUI.addGetDataMenuItem( textCell, getModelItem() );
		// String cells are edited through a text cell that carries the Get Data menu item for
		// property expansion.
		propertiesTable.getPropertiesTable().setDefaultEditor( String.class, new DefaultCellEditor( textCell ) );
		propertiesTable.setBorder( PanelFactory.buildBorder( UIManager.getInt( "Panel.arcRadius" )) );
		return propertiesTable;
	}

	private void handleDataSinkSelection( ActionEvent e )
	{
		// Null selections, such as the one set in the constructor for a step without a sink, are
		// skipped.
		var selectedItem = ( String )( ( SBComboBox<?> )e.getSource() ).getSelectedItem();
		if( selectedItem != null )
		{
			// Each selection makes the step create a sink of that type, and the whole config area
			// is replaced with the new sink's component.
			var dataSink = getModelItem().setDataSink( selectedItem );
			configPanel.removeAll();
			configPanel.add( dataSink.getComponent(), BorderLayout.CENTER );
			configPanel.revalidate();
		}
	}

	private JComponent buildConfigPanel()
	{
		var outerPanel = new SBPanel( new BorderLayout() );

		// Configuration toolbar
		var toolbar = UISupport.createToolbar();

		// Left side - Configuration label
		var configTitle = SBLabelFactory.createBoldLabel( "Configuration" )
				.labelSize( LabelSize.SMALL )
				.build();
		toolbar.addFixed( configTitle );

		toolbar.addGlue();

		// Right side - Data Sink selection, Run, Clear log, Options and Help buttons
		comboBox = SBComboBoxFactory.small()
				.items( DataSinkRegistry.get().getTypes() )
				.accessibleName( "DataSinkDesktopPanel.DataSink" )
				.actionListener( this::handleDataSinkSelection )
				.build();
		// Fixes the width at 180 while keeping the combo box's natural height.
		comboBox.setPreferredSize( new java.awt.Dimension( 180, comboBox.getPreferredSize().height ) );
		toolbar.addLabeledFixed( "Data Sink:", comboBox );
		toolbar.addRelatedGap();

		this.runAction = new TestAction();
		runButton = UISupport.createToolbarButton( runAction );
		toolbar.addFixed( runButton );

		toolbar.addFixed( UISupport.createToolbarButton( new ClearLogAction() ) );

		var optionsButton = UISupport.createToolbarButton(
				SwingActionDelegate.createDelegate( "DataSinkOptionsAction", getModelItem(), null, "/settings.svg" ) );
		toolbar.addFixed( optionsButton );

		toolbar.addFixed( UISupport.createToolbarButton( new ShowOnlineHelpAction( "/soapui/steps/data-sink.html" ) ) );

		// Wrap toolbar in panel matching outer border
		var headerPanel = new SBPanel( new BorderLayout() );
		headerPanel.setBorder( PanelFactory.buildBorder( UIManager.getInt( "Panel.arcRadius" ), new java.awt.Insets( 8, 8, 8, 8 ) ) );
		headerPanel.add( toolbar, BorderLayout.CENTER );
		outerPanel.add( headerPanel, BorderLayout.NORTH );

		configPanel = new SBPanel( new BorderLayout() );
		// Top gap separating the sink's component from the header toolbar.
		configPanel.setBorder( new javax.swing.border.EmptyBorder( 8, 0, 0, 0 ) ); // 8px gap from header
		outerPanel.add( configPanel, BorderLayout.CENTER );

		outerPanel.setPreferredSize( new java.awt.Dimension( 300, 400 ) );

		return outerPanel;
	}

	public boolean dependsOn( ModelItem modelItem )
	{
		// Returns true for the step itself and for its test case, test suite and project, and
		// false for any other item.
		if( modelItem == getModelItem() || modelItem == getModelItem().getTestCase() || modelItem == getModelItem()
				.getTestCase().getTestSuite() || modelItem == getModelItem().getTestCase().getTestSuite().getProject() )
			return true;

		return false;
	}

	@Override
	public boolean onClose( boolean canCancel )
	{
		// Unregisters the exact instances the constructor added, then releases the sink component
		// and the properties table before the base release.
		getModelItem().removePropertyChangeListener( propertyChangeListener );
		getModelItem().removeTestPropertyListener( testPropertyListener );
		getModelItem().getTestCase().removeTestRunListener( testRunListener );

		configPanel.removeAll();
		propertiesTable.release();
		return release();
	}

	/**
	 * Null until the configuration toolbar has been built, since runAction is assigned there.
	 */
	@Nullable
	public Action getRunAction()
	{
		return runAction;
	}

	private class ClearLogAction extends AbstractAction
	{
		public ClearLogAction()
		{
			putValue( Action.SMALL_ICON, ImagePath.themed( "/eraser.svg" ) );
			putValue( Action.SHORT_DESCRIPTION, "Clears the data log" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			tableModel.clear();
		}
	}

	public class TestAction extends AbstractSwingAction<WsdlDataSinkTestStep>
	{
		public TestAction()
		{
			super( "", "Writes the current property values to the configured Data Sink", ImagePath.themed( "/run_test_case_step.svg" ) );
		}

		@Override
		public void actionPerformed( ActionEvent e, WsdlDataSinkTestStep target )
		{
			var dataSinkStep = DataSinkDesktopPanel.this.getModelItem();
			var mockRunner = new MockTestRunner( dataSinkStep.getTestCase() );
			var mockContext = new MockTestRunContext( mockRunner, dataSinkStep );

			try
			{
				System.nanoTime();
				dataSinkStep.prepare( mockRunner, mockContext );
				var result = ( WsdlDataSinkTestStep.DataSinkTestStepResult )dataSinkStep.run( mockRunner, mockContext );

				// Only an OK result adds a log row. Other failed statuses finish the step without
				// adding a row or showing a message.
				if( result.getStatus() == TestStepResult.TestStepStatus.OK )
					tableModel.addValues( result.getValues() );
				else if( result.getError() instanceof SQLException )
				{
					// Finish must run here because the throw below skips the finish call that
					// follows.
					dataSinkStep.finish( mockRunner, mockContext );
					// The SQL error is wrapped with a localized message so the catch block shows
					// it to the user.
					throw new Exception( messages.get( "DataSinkDesktopPanel.SqlException" ), result.getError() );
				}

				dataSinkStep.finish( mockRunner, mockContext );
				System.nanoTime();
			}
			catch( Exception e1 )
			{
				UISupport.showErrorMessage( e1 );
			}
		}
	}

	private final class InternalTestRunListener extends TestRunListenerAdapter
	{
		@Override
		public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
		{
			// The run listener sees every step in the test case, so only results for this step are
			// logged.
			if( result.getTestStep() == getModelItem() )
			{
				if( result.getStatus() == TestStepResult.TestStepStatus.OK
						&& result instanceof WsdlDataSinkTestStep.DataSinkTestStepResult )
				{
					var values = ( ( WsdlDataSinkTestStep.DataSinkTestStepResult )result ).getValues();
					// The append is posted to the event dispatch thread so the table model events
					// fire there, whatever thread the runner calls from.
					SwingUtilities.invokeLater( () -> tableModel.addValues( values ) );
				}
			}
		}
	}

	/**
	 * Columns are read live from the step's current property names, and each row is a map of
	 * property name to value. getValueAt looks a cell up by its current column name, so rows
	 * logged before a rename are looked up under the new name.
	 */
	public class DataSinkLogTableModel extends AbstractTableModel
	{
		private List<StringToStringMap> data = new ArrayList<>();

		@Override
		public int getColumnCount()
		{
			return getModelItem().getProperties().size();
		}

		@Override
		public String getColumnName( int column )
		{
			return getModelItem().getPropertyNames()[column];
		}

		@Override
		public int getRowCount()
		{
			return data.size();
		}

		@Override
		public Object getValueAt( int row, int column )
		{
			return data.get( row ).get( getColumnName( column ) );
		}

		public void clear()
		{
			data.clear();

			fireTableDataChanged();
		}

		public synchronized void addValues( StringToStringMap values )
		{
			data.add( values );
			// Reports just the new last row. With three rows after the add, rows 2 to 2 are
			// announced as inserted.
			fireTableRowsInserted( data.size() - 1, data.size() - 1 );
		}

		public void propertyChanged()
		{
			// Makes the table rebuild its columns from the step's current properties.
			fireTableStructureChanged();
		}
	}

	private class InternalPropertyChangeListener implements PropertyChangeListener
	{
		@Override
		public void propertyChange( PropertyChangeEvent evt )
		{
			// Rows logged for the previous sink are dropped when the step's data sink changes.
			if( evt.getPropertyName().equals( "dataSink" ) )
				tableModel.clear();
		}
	}

	/**
	 * Any add, remove, rename or move of a step property rebuilds the log's columns, since they
	 * mirror the property list.
	 */
	private class InternalTestPropertyListener extends TestPropertyListenerAdapter
	{
		@Override
		public void propertyAdded( String name )
		{
			tableModel.propertyChanged();
		}

		@Override
		public void propertyRemoved( String name )
		{
			tableModel.propertyChanged();
		}

		@Override
		public void propertyRenamed( String oldName, String newName )
		{
			tableModel.propertyChanged();
		}

		@Override
		public void propertyMoved( String name, int oldIndex, int newIndex )
		{
			tableModel.propertyChanged();
		}
	}
}
