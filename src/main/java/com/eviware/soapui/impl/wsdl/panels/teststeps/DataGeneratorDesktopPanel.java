/*
 * Shows a data generator test step as a table of its properties above a "Configuration" area, with
 * a toolbar to run the step, add and remove properties and move them up or down. The table model
 * keeps no data of its own: every cell is read from and written to the step by model index. Edits
 * go straight to the step, and the step's property events, caught by the inner listener, drive the
 * table's refreshes. Selecting a row puts that property's own component in the configuration area
 * and enables or disables the remove and move buttons. The listener is registered in the
 * constructor and removed in onClose.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.DataGeneratorProperty;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.DataGeneratorPropertyRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldValidator;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.validators.RequiredValidator;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.tables.SBXTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang3.StringUtils;

public class DataGeneratorDesktopPanel extends ModelItemHeaderDesktopPanel<WsdlDataGeneratorTestStep>
{
	private SBXTable propertyTable;
	/**
	 * Holds only the selected property's component; it is emptied on every selection change.
	 */
	private JPanel propertyPanel;
	private Action runAction;
	private JButton runButton;
	private JButton addButton;
	private JButton removeButton;
	private JButton moveUpButton;
	private JButton moveDownButton;
	/**
	 * A view over the step's property list; the listener's callbacks go through it, so it must
	 * exist before step events arrive.
	 */
	private PropertyTableModel tableModel;

	/**
	 * Kept as a field so onClose removes the same instance that the constructor added.
	 */
	private InternalTestPropertyListener testPropertyListener;

	public DataGeneratorDesktopPanel( WsdlDataGeneratorTestStep modelItem )
	{
		super( modelItem );

		buildDesktopPanelUI();

		testPropertyListener = new InternalTestPropertyListener();
		// Registered after the UI is built, because the listener's callbacks use tableModel, which
		// is only assigned while the table is built.
		modelItem.addTestPropertyListener( testPropertyListener );
		}

		@Override
		protected Component buildViewContainer() {
			// buildContent returns a JSplitPane, which is a JComponent, so this cast holds.
			JComponent content = (JComponent) buildContent();
			content.setBorder( createViewContainerBorder() );
			return content;
		}

		private Component buildContent()
	{
		// The property table sits on top and the selected property's editor below it.
		JSplitPane split = UISupport.createVerticalSplit( buildPropertyTable(), buildPropertyEditor() );
		// The table and the configuration share the height, so neither opens collapsed.
		split.setResizeWeight( 0.5 );
		return split;
	}

	private Component buildPropertyEditor()
	{
		propertyPanel = ( JPanel ) UISupport.addTitledBorder( new SBPanel( new BorderLayout() ), "Configuration" );
		return propertyPanel;
	}

	private Component buildPropertyTable()
	{
		tableModel = new PropertyTableModel();
		propertyTable = JTableFactory.getInstance().makeJXTable( tableModel );
		// Rebuilds the configuration area and the button states each time the selection settles.
		propertyTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				// Skips the intermediate events fired while a drag-selection is still changing.
				if( e.getValueIsAdjusting() )
					return;

				// Clears the old component first, so at most one property's editor is shown.
				propertyPanel.removeAll();

				int row = propertyTable.getSelectedRow();
				// The table may be sorted, so the view row is converted to the step's index; -1
				// means nothing is selected.
				int ix = row == -1 ? -1 : propertyTable.convertRowIndexToModel( row );
				DataGeneratorProperty property = ix == -1 ? null : getModelItem().getPropertyAt( ix );
				if( property != null )
				{
					propertyPanel.add( property.getComponent(), BorderLayout.CENTER );
				}

				propertyPanel.revalidate();
				propertyPanel.repaint();

				removeButton.setEnabled( property != null );

				// Index 0 is the top property and cannot move up. With no selection, ix is -1, so
				// this branch enables the up button; the move action itself re-checks the index.
				if( ix == 0 )
					moveUpButton.setEnabled( false );
				else
					moveUpButton.setEnabled( true );

				// E.g. with 3 properties, selecting index 2 gives 2 == 3 - 1, so the down button
				// is disabled. With no properties and no selection, -1 == 0 - 1 also disables it.
				if( ix == getModelItem().getPropertyCount() - 1 )
					moveDownButton.setEnabled( false );
				else
					moveDownButton.setEnabled( true );
			}
		} );

		// The Type column is edited with a combo box of the registry's type names; setValueAt
		// compares the chosen value with the current type name.
		propertyTable.getColumn( 1 ).setCellEditor(new DefaultCellEditor(SBComboBoxFactory.small()
				.items(DataGeneratorPropertyRegistry.get().getTypes()).accessibleName("DataGeneratorDesktopPanel.PropertyType").build()));

		// The Mode column only offers STEP and READ, so setValueAt can cast the edited value to
		// GenerateMode.
		propertyTable.getColumn( 2 ).setCellEditor(new DefaultCellEditor(SBComboBoxFactory.small()
				.items(DataGeneratorProperty.GenerateMode.STEP, DataGeneratorProperty.GenerateMode.READ )
				.accessibleName("DataGeneratorDesktopPanel.GenerateMode" ).build()));

		return UISupport.addTitledBorder(  new CommonJScrollPane( propertyTable ), "Properties" );
	}

	protected Component buildToolbar()
	{
		JXToolBar toolbar = UISupport.createSmallToolbar();

		runAction = new RunAction();
		runButton = UISupport.createToolbarButton( runAction );
		toolbar.addFixed( runButton );
		toolbar.addRelatedGap();

		addButton = UISupport.createToolbarButton( new AddPropertyAction() );
		toolbar.addFixed( addButton );

		// Remove, move up and move down start disabled and are enabled by the selection listener
		// once a row is chosen.
		removeButton = UISupport.createToolbarButton( new RemovePropertyAction(), false );
		toolbar.addFixed( removeButton );

		moveUpButton = UISupport.createToolbarButton( new MovePropertyUpAction(), false );
		toolbar.addFixed( moveUpButton );

		moveDownButton = UISupport.createToolbarButton( new MovePropertyDownAction(), false );
		toolbar.addFixed( moveDownButton );

		moveUpButton.setEnabled( false );
		moveDownButton.setEnabled( false );

		toolbar.addGlue();
		toolbar.add( UISupport.createToolbarButton( new ShowOnlineHelpAction( "/soapui/steps/data-gen.html" ) ) );

		return toolbar;
	}

	public boolean dependsOn( ModelItem modelItem )
	{
		// Returns true for the step itself and for each of its ancestors up to the project.
		return modelItem == getModelItem() || modelItem == getModelItem().getTestCase() || modelItem == getModelItem()
				.getTestCase().getTestSuite() || modelItem == getModelItem().getTestCase().getTestSuite().getProject();
	}

	public boolean onClose( boolean canCancel )
	{
		// The listener is detached before release so the step no longer calls into this panel's
		// table model.
		getModelItem().removeTestPropertyListener( testPropertyListener );
		return release();
	}

	/**
	 * Null until buildToolbar has created the action.
	 */
	@Nullable
	public Action getRunAction()
	{
		return runAction;
	}

	public class RunAction extends AbstractSwingAction<WsdlDataGeneratorTestStep>
	{
		public RunAction()
		{
			super( "", "Generate a new value for all properties", ImagePath.themed( "/start.svg" ) );
		}

		/**
		 * Runs the step outside a real test run, using a mock runner and context built on the
		 * step's test case; prepare is called before run.
		 */
		public void actionPerformed( ActionEvent e, WsdlDataGeneratorTestStep modelItem )
		{
			Analytics.trackAction(ReadyApiActions.RUN_TEST_STEP, "Type", "DataGen", "RunTestStepType", "DataGen");
			WsdlDataGeneratorTestStep testGen = DataGeneratorDesktopPanel.this.getModelItem();

			try
			{
				MockTestRunner runner = new MockTestRunner( testGen.getTestCase() );
				MockTestRunContext context = new MockTestRunContext( runner, testGen );
				testGen.prepare( runner, context );
				testGen.run( runner, context );

				for( TestProperty property : testGen.getPropertyList() )
				{
					property.getValue();
				}

				// Repaints every row so the "Last value returned" column shows the new values;
				// e.g. 4 rows gives rows 0 to 3. The guard avoids the empty range 0 to -1 when
				// there are no properties.
				int cnt = tableModel.getRowCount();
				if( cnt > 0 )
					tableModel.fireTableRowsUpdated( 0, cnt - 1 );
			}
			catch( Exception ex )
			{
				ex.printStackTrace();
				// After a failure the whole table is redrawn from the step before the error is
				// shown.
				tableModel.refresh();
				UISupport.showErrorMessage( ex.toString() );
			}
		}
	}

	/**
	 * The annotations describe the dialog that ADialogBuilder builds from this class; NAME and
	 * TYPE are its field keys.
	 */
	@AForm( description = "Specify property name and type", name = "Add Generated Property" )
	public class AddPropertyAction extends AbstractSwingAction<WsdlDataGeneratorTestStep>
	{
		/**
		 * Built lazily on first use and then reused, so its validators are attached only once.
		 */
		private XFormDialog dialog;
		@AField( name = "Name", description = "The name of the new property", type = AField.AFieldType.STRING )
		public final static String NAME = "Name";
		@AField( name = "Type", description = "The type of the new property", type = AField.AFieldType.ENUMERATION )
		public final static String TYPE = "Type";

		public AddPropertyAction()
		{
			super( "", "Adds a new generated property", ImagePath.themed( "/add.svg" ) );
		}

		public void actionPerformed( ActionEvent e, WsdlDataGeneratorTestStep modelItem )
		{
			if( dialog == null )
			{
				dialog = ADialogBuilder.buildDialog( getClass() );
				dialog.getFormField( NAME ).addFormFieldValidator( new RequiredValidator( "Name is required" ) );
				// Rejects a name that the step already has; returning null marks the field as
				// valid.
				dialog.getFormField( NAME ).addFormFieldValidator( new XFormFieldValidator()
				{
					public ValidationMessage[] validateField( XFormField formField )
					{
						if( DataGeneratorDesktopPanel.this.getModelItem().hasProperty( formField.getValue() ) )
						{
							return new ValidationMessage[] { new ValidationMessage( "Property Name ["
									+ formField.getValue() + "] already taken", formField ) };
						}
						else
						{
							return null;
						}
					}
				} );
			}

			// Type options are set again on every show, so the list follows the registry's current
			// types.
			dialog.setOptions( TYPE, DataGeneratorPropertyRegistry.get().getTypes() );

			if( dialog.show() )
			{
				WsdlDataGeneratorTestStep testStep = DataGeneratorDesktopPanel.this.getModelItem();
				// A null result is reported as a name clash, even though the validator above
				// normally catches duplicates first.
				DataGeneratorProperty property = testStep.addProperty( dialog.getValue( NAME ),
						dialog.getValue( TYPE ) );

				if( property == null )
				{
					UISupport.showErrorMessage( "Property with name [" + dialog.getValue( NAME ) + "] already exists" );
				}
				else
				{
					// The new property is appended, so the last model row is the one just added.
					int viewRow = propertyTable.convertRowIndexToView( testStep.getPropertyCount() - 1 );
					// Selecting the new row fires the selection listener, which shows its
					// configuration.
					propertyTable.setRowSelectionInterval( viewRow, viewRow );
				}
			}
		}
	}

	public class RemovePropertyAction extends AbstractSwingAction<WsdlDataGeneratorTestStep>
	{
		public RemovePropertyAction()
		{
			super( "", "Removes the selected property", ImagePath.themed( "/delete.svg" ) );
		}

		public void actionPerformed( ActionEvent e, WsdlDataGeneratorTestStep modelItem )
		{
			int ix = propertyTable.convertRowIndexToModel( propertyTable.getSelectedRow() );

			if( ix != -1 )
			{
				String name = DataGeneratorDesktopPanel.this.getModelItem().getPropertyAt( ix ).getName();
				if( UISupport.confirm( "Remove property [" + name + "]", "Remove Property" ) )
				{
					// Removal is by name; the step's propertyRemoved event then refreshes the
					// table.
					DataGeneratorDesktopPanel.this.getModelItem().removeProperty( name );
				}
			}
		}
	}

	private class MovePropertyUpAction extends AbstractAction
	{
		public MovePropertyUpAction()
		{
			putValue( AbstractAction.SMALL_ICON, ImagePath.themed( "/move_up.svg" ) );
			putValue( AbstractAction.SHORT_DESCRIPTION, "Moves selected property up one row" );
		}

		public void actionPerformed( ActionEvent e )
		{
			int row = propertyTable.getSelectedRow();
			int ix = row == -1 ? -1 : propertyTable.convertRowIndexToModel( row );
			// ix > 0 alone excludes both no selection (-1) and the top row.
			if( ix != -1 && ix > 0 )
			{
				// After the move, the property's new model index is converted back to a view row
				// and selected. E.g. model index 2 moves to 1, and the view row for index 1 is
				// selected.
				DataGeneratorDesktopPanel.this.getModelItem().moveProperty( ix, ix - 1 );
				int viewRow = propertyTable.convertRowIndexToView( ix - 1 );
				propertyTable.setRowSelectionInterval( viewRow, viewRow );
			}
		}
	}

	private class MovePropertyDownAction extends AbstractAction
	{
		public MovePropertyDownAction()
		{
			putValue( AbstractAction.SMALL_ICON, ImagePath.themed( "/move_down.svg" ) );
			putValue( AbstractAction.SHORT_DESCRIPTION, "Moves selected property down one row" );
		}

		public void actionPerformed( ActionEvent e )
		{
			int row = propertyTable.getSelectedRow();
			int ix = row == -1 ? -1 : propertyTable.convertRowIndexToModel( row );
			int maxRow = DataGeneratorDesktopPanel.this.getModelItem().getPropertyCount() - 1;
			// E.g. with 3 properties, maxRow is 2, so the last row (index 2) cannot move down.
			if( ix != -1 && ix < maxRow )
			{
				DataGeneratorDesktopPanel.this.getModelItem().moveProperty( ix, ix + 1 );
				int viewRow = propertyTable.convertRowIndexToView( ix + 1 );
				propertyTable.setRowSelectionInterval( viewRow, viewRow );
			}
		}
	}

	private class PropertyTableModel extends AbstractTableModel
	{
		/**
		 * Assumes the added property was appended, so only the last row is announced as inserted.
		 */
		public void nameAdded()
		{
			fireTableRowsInserted( getRowCount() - 1, getRowCount() - 1 );
		}

		public void nameRemoved()
		{
			refresh();
		}

		public void refresh()
		{
			fireTableDataChanged();
		}

		/**
		 * Columns: 0 Name, 1 Type, 2 Mode, 3 Shared, 4 Last value returned.
		 */
		public int getColumnCount()
		{
			return 5;
		}

		@Override
		public String getColumnName( int column )
		{
			switch( column )
			{
			case 0 :
				return "Name";
			case 1 :
				return "Type";
			case 2 :
				return "Mode";
			case 3 :
				return "Shared";
			case 4 :
				return "Last value returned";
			}

			return null;
		}

		@Override
		public Class<?> getColumnClass( int columnIndex )
		{
			// Shared is a Boolean column, so JTable renders and edits it as a check box.
			return columnIndex == 3 ? Boolean.class : String.class;
		}

		public int getRowCount()
		{
			WsdlDataGeneratorTestStep testGen = getModelItem();
			// With no model item the table has no rows, so getValueAt is never asked for a row.
			return testGen == null ? 0 : testGen.getPropertyCount();
		}

		@Override
		public void setValueAt( Object aValue, int rowIndex, int columnIndex )
		{
			DataGeneratorProperty property = getModelItem().getPropertyAt( rowIndex );
			String value = aValue.toString();

			switch( columnIndex )
			{
			case 0 :
				// Blank or unchanged names are ignored; a name another property already uses is
				// refused with an error.
				if( StringUtils.isNotBlank( value ) && !value.equals( property.getName() ) )
				{
					if( getModelItem().getProperty( value ) == null )
						getModelItem().renameProperty( property.getName(), value );
					else
						UISupport.showErrorMessage( "Property with name [" + value + "] already exists" );
				}
				break;

			case 1 :
				if( StringUtils.isNotBlank( value ) && !value.equals( property.getTypeName() ) )
				{
					// Changing the type discards the property's configuration, so the user must
					// confirm first.
					if( UISupport.confirm( "Change type of property?\n(existing configuration will be lost", "Change Type" ) )
					{
						// Clearing the selection first makes the listener take the old type's
						// component out of the configuration area before the type changes.
						propertyTable.clearSelection();
						property.setTypeName( value );
					}
				}
				break;

			case 2 :
				property.setMode( ( DataGeneratorProperty.GenerateMode ) aValue );
				break;

			case 3 :
				property.setShared( ( Boolean ) aValue );
				break;
			}

			// After a type change the selection was cleared, so reselecting the row re-runs the
			// listener and shows the new type's component.
			propertyTable.setRowSelectionInterval( rowIndex, rowIndex );
		}

		@Override
		public boolean isCellEditable( int rowIndex, int columnIndex )
		{
			// Every cell accepts an edit, including column 4; for that column setValueAt changes
			// nothing and only reselects the row.
			return true;
		}

		public Object getValueAt( int rowIndex, int columnIndex )
		{
			DataGeneratorProperty property = getModelItem().getPropertyAt( rowIndex );

			switch( columnIndex )
			{
			case 0 :
				return property.getName();
			case 1 :
				return property.getTypeName();
			case 2 :
				return property.getMode();
			case 3 :
				return property.isShared();
			case 4 :
				// The last value is looked up on the step by property name, not read from the
				// property.
				return getModelItem().getLastReturnedValue( property.getName() );
			}

			return null;
		}
	}

	/**
	 * Turns the step's property events into table model events.
	 */
	private class InternalTestPropertyListener extends TestPropertyListenerAdapter
	{
		@Override
		public void propertyAdded( String name )
		{
			tableModel.nameAdded();
		}

		@Override
		public void propertyRemoved( String name )
		{
			tableModel.nameRemoved();
		}

		@Override
		public void propertyRenamed( String oldName, String newName )
		{
			tableModel.refresh();
		}

		@Override
		public void propertyMoved( String name, int oldIndex, int newIndex )
		{
			// A move shifts rows between the old and new index, so the whole table is redrawn.
			tableModel.refresh();
		}

		@Override
		public void propertyValueChanged( String name, String oldValue, String newValue )
		{
			// A value change redraws only that property's "Last value returned" cell, found by its
			// index on the step.
			tableModel.fireTableCellUpdated( getModelItem().getPropertyIndex( name ), 4 );
		}
	}
}
