/*
 * Shows and edits a project's requirements in a table, with three inspectors (test cases, links,
 * description) that always show the requirement selected in that table. Passing a test case to the
 * constructor switches to filtered mode: the table model maps each row to the n-th requirement
 * linked to that test case, and the toolbar swaps import/export for a link action. Nearly every
 * list model, renderer and action reads the table selection through getCurrentRequirement rather
 * than keeping its own copy. The panel listens to the requirement collection and to each
 * requirement, so release must be called to detach those listeners and dispose the dialogs. The
 * updating flag stops description edits and the change events they cause from feeding back into
 * each other.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.project.WsdlProjectRequirements;
import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.dnd.AbstractSoapUIDropTarget;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.swing.ModelItemListMouseListener;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.tables.SBXTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Document;

/**
 * Registered as listener on both the requirements collection and every single requirement, so one
 * propertyChange method handles collection adds and removes as well as edits to individual
 * requirements.
 */
public class RequirementsPanel extends SBPanel implements PropertyChangeListener
{
	private RemoveRequirementAction removeRequirementAction;
	private WsdlProjectRequirements requirements;
	private SBXTable reqTable;
	private RequirementsTableModel reqTableModel;
	private RequirementLinksListModel reqLinksListModel;
	private JList reqLinksList;
	private JUndoableTextArea descriptionTextArea;
	private RequirementTestCasesListModel reqTestCasesListModel;
	private JList reqTestCasesList;
	private JComponentInspector<?> testCasesInspector;
	private JComponentInspector<?> linksInspector;
	private RunTestCasesAction runTestCasesAction;
	private RemoveTestCaseAction removeTestCaseAction;
	private JInspectorPanel inspectors;
	/**
	 * When non-null the panel is in filtered mode: the table lists only requirements linked to
	 * this test case, new requirements are created through addRequirement with it, and the toolbar
	 * offers the link action.
	 */
	private final WsdlTestCase testCase;
	private RemoveLinkAction removeLinkAction;
	private EditLinkAction editLinkAction;
	private AddLinkAction addLinkAction;
	/**
	 * Guard set while the description text area copies its text into the current requirement;
	 * while it is true, propertyChange ignores per-requirement events.
	 */
	private boolean updating;
	private final WsdlProjectPro project;
	private AddTestCasesAction addTestCasesAction;
	private LinkTestCaseAction linkTestCaseAction;
	private CloneRequirementAction cloneRequirementAction;

	/**
	 * buildToolbar runs before buildRequirementsContent, so the clone and remove actions exist
	 * before the table's selection listener can use them.
	 */
	public RequirementsPanel( WsdlProjectPro modelItem, WsdlTestCase testCase )
	{
		super( new BorderLayout() );

		this.project = modelItem;
		this.testCase = testCase;

		// Without a valid license only a license button is added; requirements and every built
		// component stay null, and release relies on those null checks.
		if( StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro ) )
		{
			requirements = project.getRequirements();

			add( buildToolbar(), BorderLayout.NORTH );
			add( buildRequirementsContent(), BorderLayout.CENTER );

			// Requirements present now are registered one by one; requirements added later are
			// registered in propertyChange when the collection reports them.
			requirements.addPropertyChangeListener( this );
			for( WsdlRequirement requirement : requirements.getRequirementsList() )
			{
				requirement.addPropertyChangeListener( this );
			}
		}
		else
		{
			add( SBButtonBuilder.createSecondaryButton().setAction( EnterMissingLicenseAction.getInstance() ).build() );
		}
	}

	/**
	 * Undoes the listener registrations made by the constructor and propertyChange, then releases
	 * each form dialog that was built lazily. A dialog that was never opened, or an action that
	 * was never created (the link action without a test case, or all of them without a license),
	 * is skipped by the null checks.
	 */
	public void release()
	{
		if( requirements != null )
		{
			requirements.removePropertyChangeListener( this );
			for( WsdlRequirement requirement : requirements.getRequirementsList() )
			{
				requirement.removePropertyChangeListener( this );
			}
		}

		if( addLinkAction != null && addLinkAction.dialog != null )
		{
			addLinkAction.dialog.release();
			addLinkAction.dialog = null;
		}

		if( addTestCasesAction != null && addTestCasesAction.dialog != null )
		{
			addTestCasesAction.dialog.release();
			addTestCasesAction.dialog = null;
		}

		if( editLinkAction != null && editLinkAction.dialog != null )
		{
			editLinkAction.dialog.release();
			editLinkAction.dialog = null;
		}

		if( linkTestCaseAction != null && linkTestCaseAction.dialog != null )
		{
			linkTestCaseAction.dialog.release();
			linkTestCaseAction.dialog = null;
		}
	}

	/**
	 * The table is built first and becomes the main area of the inspector panel. The test case and
	 * links inspectors are kept in fields because updateInspectors rewrites their titles with
	 * counts; the description inspector is not referenced again.
	 */
	private JComponent buildRequirementsContent()
	{
		inspectors = JInspectorPanelFactory.build( buildRequirementsTable() );

		testCasesInspector = new JComponentInspector( buildTestCasesInspector(), "Test Cases",
				"Shows details for the selected requirement", true );
		inspectors.addInspector( testCasesInspector );

		linksInspector = new JComponentInspector( buildLinksInspector(), "Links",
				"Shows details for the selected requirement", true );
		inspectors.addInspector( linksInspector );

		inspectors.addInspector( new JComponentInspector( buildDescriptionInspector(), "Description",
				"Shows details for the selected requirement", true ) );

		return inspectors.getComponent();
	}

	private JComponent buildDescriptionInspector()
	{
		return buildDescription();
	}

	private JComponent buildLinksInspector()
	{
		return buildLinks();
	}

	private JComponent buildTestCasesInspector()
	{
		return buildTestCaseList();
	}

	/**
	 * The links list stays empty until a table row is selected, because its model reads from
	 * getCurrentRequirement.
	 */
	private JComponent buildLinks()
	{
		JXToolBar toolbar = UISupport.createToolbar();

		reqLinksListModel = new RequirementLinksListModel();
		reqLinksList = new JList( reqLinksListModel );
		reqLinksList.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
		reqLinksList.setCellRenderer( new LinksListCellRenderer() );
		reqLinksList.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				WsdlRequirement req = getCurrentRequirement();
				if( req == null )
					return;

				// Only double clicks open a link. The clicked row is selected first so the
				// highlight matches the URL that gets opened, and locationToIndex returns -1 for
				// an empty list.
				if( e.getClickCount() > 1 )
				{
					int ix = reqLinksList.locationToIndex( e.getPoint() );
					if( ix != -1 )
					{
						if( reqLinksList.getSelectedIndex() != ix )
							reqLinksList.setSelectedIndex( ix );

						SoapUITools.openURL( req.getLinkAt( ix ) );
					}
				}
			}
		} );
		reqLinksList.addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				// Adding needs a selected requirement; editing and removing need a selected link,
				// so these states follow two different selections.
				addLinkAction.setEnabled( getCurrentRequirement() != null );
				removeLinkAction.setEnabled( reqLinksList.getSelectedIndex() != -1 );
				editLinkAction.setEnabled( reqLinksList.getSelectedIndex() != -1 );
			}
		} );

		addLinkAction = new AddLinkAction();
		toolbar.add( UISupport.createToolbarButton( addLinkAction ) );
		removeLinkAction = new RemoveLinkAction();
		toolbar.add( UISupport.createToolbarButton( removeLinkAction ) );
		editLinkAction = new EditLinkAction();
		toolbar.add( UISupport.createToolbarButton( editLinkAction ) );

		CommonJScrollPane scrollPane = new CommonJScrollPane( reqLinksList );

		JPanel p = new SBPanel( new BorderLayout() );
		p.add( toolbar, BorderLayout.NORTH );
		p.add( scrollPane, BorderLayout.CENTER );

		return p;
	}

	/**
	 * The text area starts disabled; the table's selection listener enables it only while a row is
	 * selected.
	 */
	private JComponent buildDescription()
	{
		descriptionTextArea = new JUndoableTextArea();
		descriptionTextArea.setEnabled( false );
		descriptionTextArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				// Swing forbids changing a Document from inside its own listener. With the flag
				// set, the property change fired by setDetails is skipped in propertyChange, so
				// updateInspectors does not call setText from within this event.
				if( updating )
					return;

				updating = true;
				WsdlRequirement req = getCurrentRequirement();
				if( req != null )
				{
					req.setDetails( descriptionTextArea.getText() );
				}
				updating = false;
			}
		} );
		return UISupport
				.addTitledBorder( new CommonJScrollPane( descriptionTextArea ), "Requirement Description" );
	}

	/**
	 * Run and remove follow the test case list selection, while add follows the table selection;
	 * the run action is created here but only the add and remove buttons go on the toolbar.
	 */
	private JComponent buildTestCaseList()
	{
		JXToolBar toolbar = UISupport.createToolbar();

		runTestCasesAction = new RunTestCasesAction();
		removeTestCaseAction = new RemoveTestCaseAction();
		addTestCasesAction = new AddTestCasesAction();

		toolbar.add( UISupport.createToolbarButton( addTestCasesAction ) );
		toolbar.add( UISupport.createToolbarButton( removeTestCaseAction ) );

		reqTestCasesListModel = new RequirementTestCasesListModel();
		reqTestCasesList = new JList( reqTestCasesListModel );
		reqTestCasesList.setCellRenderer( new TestCaseListCellRenderer() );
		reqTestCasesList.addMouseListener( new ModelItemListMouseListener( false ) );
		reqTestCasesList.addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				boolean enable = reqTestCasesList.getSelectedIndex() != -1;

				runTestCasesAction.setEnabled( enable );
				removeTestCaseAction.setEnabled( enable );
			}
		} );

		// Dropping a test case links it to the selected requirement; dropping a test suite opens
		// the add dialog with that suite preselected.
		TestCaseListDropTarget.addDropTarget( reqTestCasesList, new TestCaseListDropTarget() );

		CommonJScrollPane scrollPane = new CommonJScrollPane( reqTestCasesList );

		JPanel p = new SBPanel( new BorderLayout() );
		p.add( toolbar, BorderLayout.NORTH );
		p.add( scrollPane, BorderLayout.CENTER );

		return p;
	}

	private JComponent buildRequirementsTable()
	{
		reqTableModel = new RequirementsTableModel();

		// The sortable table can show rows in a different order from the model, which is why every
		// lookup in this class converts between view and model row indexes.
		reqTable = JTableFactory.getInstance().makeJXTable( reqTableModel );
		reqTable.setColumnControlVisible( true );
		reqTable.setHorizontalScrollEnabled( true );

		RequirementsTableTarget.addDropTarget( reqTable, new RequirementsTableTarget() );

		TableColumnModel cm = reqTable.getColumnModel();

		// Widths in model column order: ID, Name, Short Description, Status and the narrow test
		// case count.
		cm.getColumn( 0 ).setPreferredWidth( 100 );
		cm.getColumn( 1 ).setPreferredWidth( 150 );
		cm.getColumn( 2 ).setPreferredWidth( 250 );
		cm.getColumn( 3 ).setPreferredWidth( 100 );

		JComboBox<String> comboBox = SBComboBoxFactory.small().items( "In Scope", "Out of Scope" ).accessibleName( "Scope" ).build();
		// Editable, so a status other than the two preset values can be typed.
		comboBox.setEditable( true );

		cm.getColumn( 3 ).setCellEditor( new DefaultCellEditor( comboBox ) );
		cm.getColumn( 4 ).setPreferredWidth( 15 );
		// The count column's header shows an icon and tooltip instead of the "TC" text returned by
		// getColumnName.
		cm.getColumn( 4 ).setHeaderRenderer( new TestCaseCountTableHeaderRenderer() );

		reqTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				// The inspectors are refreshed first so the description and lists belong to the
				// new selection before their editing actions become enabled.
				updateInspectors();
				boolean enable = reqTable.getSelectedRow() != -1;

				// Remove, clone, add-link, add-test-cases and description editing all depend on a
				// selected row; remove-link and edit-link follow the links list instead.
				removeRequirementAction.setEnabled( enable );

				addLinkAction.setEnabled( enable );
				descriptionTextArea.setEnabled( enable );
				addTestCasesAction.setEnabled( enable );
				cloneRequirementAction.setEnabled( enable );
			}
		} );

		return new CommonJScrollPane( reqTable );
	}

	/**
	 * Import and export appear only without a test case and the link action only with one, so
	 * linkTestCaseAction remains null in unfiltered mode.
	 */
	private Component buildToolbar()
	{
		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.add( UISupport.createToolbarButton( new AddRequirementAction() ) );
		cloneRequirementAction = new CloneRequirementAction();
		toolbar.add( UISupport.createToolbarButton( cloneRequirementAction ) );
		removeRequirementAction = new RemoveRequirementAction();
		JButton removePropertyButton = UISupport.createToolbarButton( removeRequirementAction );
		toolbar.add( removePropertyButton );

		toolbar.addSeparator();

		if( testCase == null )
		{
			toolbar.add( UISupport.createToolbarButton( new ImportRequirementsAction() ) );
			toolbar.add( UISupport.createToolbarButton( new ExportRequirementsAction() ) );
		}
		else
		{
			toolbar.add( UISupport.createToolbarButton( linkTestCaseAction = new LinkTestCaseAction() ) );
		}

		toolbar.add( Box.createHorizontalGlue() );

		toolbar.add( UISupport.createToolbarButton( new ShowOnlineHelpAction( "/soapui/requirements.html" ) ) );

		return toolbar;
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		if( evt.getPropertyName().equals( WsdlProjectRequirements.REQUIREMENTS_PROPERTY ) )
		{
			// Unfiltered, the insert notice assumes the new requirement was appended as the last
			// row. Filtered, the whole table is refreshed.
			if( evt.getOldValue() == null && evt.getNewValue() != null )
			{
				( ( WsdlRequirement )evt.getNewValue() ).addPropertyChangeListener( this );
				// Example: with 4 requirements after the add, rows 3 to 3 are reported as
				// inserted.
				if( testCase == null )
					reqTableModel.fireTableRowsInserted( requirements.getRequirementCount() - 1,
							requirements.getRequirementCount() - 1 );
				else
					reqTableModel.fireTableDataChanged();
			}
			else if( evt.getOldValue() != null && evt.getNewValue() == null )
			{
				( ( WsdlRequirement )evt.getOldValue() ).removePropertyChangeListener( this );
				// Removal uses a full refresh in both modes rather than a notice for one row.
				reqTableModel.fireTableDataChanged();
			}
		}
		else if( evt.getSource() instanceof WsdlRequirement && !updating )
		{
			if( evt.getSource() == getCurrentRequirement() && !updating )
			{
				updateInspectors();
			}

			// No row notice is sent when the index is -1.
			int ix = reqTableModel.getIndexOfRequirement( ( WsdlRequirement )evt.getSource() );
			if( ix != -1 )
				reqTableModel.fireTableRowsUpdated( ix, ix );
		}
	}

	/**
	 * Rows are model indexes. Without a test case they map directly onto the requirements list;
	 * with one, each lookup walks the list and counts only linked requirements, so every call
	 * costs a full pass.
	 */
	private class RequirementsTableModel extends AbstractTableModel
	{
		@Override
		public int getColumnCount()
		{
			return 5;
		}

		/**
		 * Filtered mode returns how many linked requirements come before the match. Example: for
		 * list A (linked), B (not linked), C (linked), looking up C passes A (count 1) and B
		 * (still 1), so C is row 1.
		 */
		public int getIndexOfRequirement( WsdlRequirement requirement )
		{
			if( testCase == null )
				return requirements.getIndexOfRequirement( requirement );

			int index = 0;
			for( WsdlRequirement req : requirements.getRequirementsList() )
			{
				if( req == requirement )
					return index;
				if( req.hasTestCase( testCase ) )
					index++;
			}

			return -1;
		}

		/**
		 * Filtered mode counts linked requirements; for A, B and C above, with only A and C
		 * linked, the table has 2 rows.
		 */
		@Override
		public int getRowCount()
		{
			if( testCase == null )
				return requirements.getRequirementCount();

			int size = 0;
			for( WsdlRequirement requirement : requirements.getRequirementsList() )
			{
				if( requirement.hasTestCase( testCase ) )
					size++ ;
			}

			return size;
		}

		@Override
		public String getColumnName( int column )
		{
			switch( column )
			{
				case 0 :
					return "ID";
				case 1 :
					return "Name";
				case 2 :
					return "Short Description";
				case 3 :
					return "Status";
				case 4 :
					return "TC";
			}

			return null;
		}

		@Override
		public boolean isCellEditable( int rowIndex, int columnIndex )
		{
			// The first four columns (ID, Name, Short Description, Status) are editable; the test
			// case count is derived and read-only.
			if( columnIndex < 4 )
				return true;
			else
				return false;
		}

		@Override
		public Object getValueAt( int rowIndex, int columnIndex )
		{
			// rowIndex is a model index, resolved through the same filter that getRowCount uses.
			WsdlRequirement requirement = getFilteredRequirement( rowIndex );

			Object id;
			switch( columnIndex )
			{
				case 0 :
					id = requirement.getId();
					break;
				case 1 :
					id = requirement.getName();
					break;
				case 2 :
					id = requirement.getDescription();
					break;
				case 3 :
					id = requirement.getStatus();
					break;
				case 4 :
					id = requirement.getTestCaseCount();
					break;
				default :
					id = null;
			}

			return id;
		}

		@Override
		public Class<?> getColumnClass( int columnIndex )
		{
			// Every column reports String, so the table chooses the same default renderer and
			// editor for all of them, apart from the combo editor set on column 3.
			return String.class;
		}

		/**
		 * Returns the requirement at model row rowIndex. Filtered example: A (linked), B (not
		 * linked), C (linked) with rowIndex 1: A counts as row 0, B is skipped, C matches row 1. A
		 * row past the last linked requirement returns null.
		 */
		public WsdlRequirement getFilteredRequirement( int rowIndex )
		{
			if( testCase == null )
				return requirements.getRequirementAt( rowIndex );

			int index = 0;
			for( WsdlRequirement req : requirements.getRequirementsList() )
			{
				if( req.hasTestCase( testCase ) )
				{
					if( rowIndex == index )
						return req;
					index++ ;
				}
			}

			return null;
		}

		/**
		 * Writes a cell edit back to the requirement at model row rowIndex; column 4 has no case
		 * because it is not editable.
		 */
		@Override
		public void setValueAt( Object aValue, int rowIndex, int columnIndex )
		{
			WsdlRequirement requirement = getFilteredRequirement( rowIndex );

			String strValue;
			switch( columnIndex )
			{
				case 0 :
				{
					strValue = StringUtils.toStringOrNull( aValue );
					// A blank ID is ignored and the old one kept; a new ID is accepted when no
					// other requirement already uses it, so confirming an unchanged ID also
					// succeeds.
					if( org.apache.commons.lang3.StringUtils.isNotBlank( strValue ) )
					{
						WsdlRequirement existing = requirements.getRequirementById( strValue );
						if( existing == null || existing == requirement )
						{
							requirement.setId( strValue );
						}
						else
						{
							UISupport.showErrorMessage( "Requirement [ " + strValue + " ] already exists..." );
						}
					}
					break;
				}
				case 1 :
				{
					strValue = StringUtils.toStringOrNull( aValue );
					requirement.setName( strValue );
					break;
				}
				case 2 :
				{
					strValue = StringUtils.toStringOrNull( aValue );
					requirement.setDescription( strValue );
					break;
				}
				case 3 :
				{
					strValue = StringUtils.toStringOrNull( aValue );
					requirement.setStatus( strValue );
				}
			}
		}
	}

	/**
	 * The new ID must be non-blank and unused. A cancelled prompt returns null, which fails both
	 * checks, so nothing happens and no error is shown.
	 */
	private class AddRequirementAction extends AbstractAction
	{
		public AddRequirementAction()
		{
			putValue( Action.SMALL_ICON, ImagePath.themed( "/add.svg" ) );
			putValue( Action.SHORT_DESCRIPTION, "Adds a requirement" );
		}

		public void actionPerformed( ActionEvent e )
		{
			String id = UISupport.prompt( "Specify ID of requirement", "Add Requirement", "" );
			if( org.apache.commons.lang3.StringUtils.isNotBlank( id )
					&& requirements.getRequirementById( id ) == null )
			{
				WsdlRequirement addRequirement = requirements.addRequirement( id, testCase );

				// Finds the new requirement's model row and converts it to a view row, because the
				// sorted table may show it elsewhere, then selects it so the inspectors switch to
				// it.
				int ix = reqTableModel.getIndexOfRequirement( addRequirement );

				int rowIndex = reqTable.convertRowIndexToView( ix );
				reqTable.setRowSelectionInterval( rowIndex, rowIndex );
				Analytics.trackAction( ReadyApiActions.ADD_REQUIREMENTS );
			}
			else if( !org.apache.commons.lang3.StringUtils.isBlank( id ) )
			{
				UISupport.showErrorMessage( "Requirement [ " + id + " ] already exists..." );
			}
		}
	}

	/**
	 * The prompt starts with the selected requirement's ID; a cancelled prompt returns null and
	 * nothing is cloned.
	 */
	private class CloneRequirementAction extends AbstractAction
	{
		public CloneRequirementAction()
		{
			putValue( Action.SMALL_ICON, ImagePath.themed( "/clone.svg" ) );
			putValue( Action.SHORT_DESCRIPTION, "Clones the selected requirement" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			int selectedRow = reqTable.getSelectedRow();
			if( selectedRow == -1 )
				return;

			WsdlRequirement req = getCurrentRequirement();
			if( req == null )
				return;

			String id = UISupport.prompt( "Specify ID of cloned requirement", "Clone Requirement", req.getId() );
			if( id != null )
			{
				WsdlRequirement newReq = requirements.cloneRequirement( req, id );
				int ix = reqTableModel.getIndexOfRequirement( newReq );

				// The clone is selected by converting its model index to a view index, as in the
				// add action.
				int rowIndex = reqTable.convertRowIndexToView( ix );
				reqTable.setRowSelectionInterval( rowIndex, rowIndex );
			}
		}
	}

	/**
	 * This action does not touch the table model; propertyChange handles removal events from the
	 * collection.
	 */
	private class RemoveRequirementAction extends AbstractAction
	{
		public RemoveRequirementAction()
		{
			putValue( Action.SMALL_ICON, ImagePath.themed( "/delete.svg" ) );
			putValue( Action.SHORT_DESCRIPTION, "Removes the selected requirement" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			WsdlRequirement req = getCurrentRequirement();
			if( req == null )
				return;

			if( UISupport.confirm( "Remove selected requirement", "Remove Requirement" ) )
			{
				requirements.removeRequirement( req );
				Analytics.trackAction( ReadyApiActions.REMOVE_REQUIREMENTS );
			}
		}
	}

	private class ImportRequirementsAction extends AbstractAction
	{
		public ImportRequirementsAction()
		{
			putValue( Action.SMALL_ICON, ImageLoaderSingleton.INSTANCE.load( "/set_properties_source.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, "Imports requirements from an external source" );
		}

		public void actionPerformed( ActionEvent e )
		{
			// A cancelled file dialog returns null; read errors are reported in a dialog instead
			// of being thrown.
			File file = UISupport.getFileDialogs().open( this, "Import Requirements", ".csv",
					"Comma-separated files (*.csv)", null );
			if( file == null )
				return;

			try
			{
				int cnt = requirements.importRequirements( file );
				UISupport.showInfoMessage( "Imported " + cnt + " requirements" );
			}
			catch( IOException e1 )
			{
				UISupport.showErrorMessage( e1 );
			}
		}
	}

	private class ExportRequirementsAction extends AbstractAction
	{
		public ExportRequirementsAction()
		{
			putValue( Action.SMALL_ICON, ImageLoaderSingleton.INSTANCE.load( "/set_properties_target.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, "Exports requirements to an external source" );
		}

		public void actionPerformed( ActionEvent e )
		{
			// A cancelled save dialog returns null; the count shown comes from exportRequirements.
			File file = UISupport.getFileDialogs().saveAs( this, "Export Requirements", ".csv",
					"Comma-separated files (*.csv)", null );
			if( file == null )
				return;

			try
			{
				int cnt = requirements.exportRequirements( file );
				UISupport.showInfoMessage( "Exported " + cnt + " requirements" );
			}
			catch( IOException e1 )
			{
				UISupport.showErrorMessage( e1 );
			}
		}
	}

	/**
	 * Holds no data and fires no events; each call reads the currently selected requirement, so
	 * updateInspectors installs a fresh model to make the JList query it again after a change.
	 */
	private class RequirementTestCasesListModel extends AbstractListModel
	{
		@Override
		public Object getElementAt( int index )
		{
			WsdlRequirement requirement = getCurrentRequirement();
			return requirement == null ? null : requirement.getTestCaseAt( index );
		}

		@Override
		public int getSize()
		{
			WsdlRequirement requirement = getCurrentRequirement();
			return requirement == null ? 0 : requirement.getTestCaseCount();
		}
	}

	/**
	 * Same pattern as the test case model: it shows link labels of the selected requirement, and a
	 * new instance is installed on each refresh.
	 */
	private class RequirementLinksListModel extends AbstractListModel
	{
		@Override
		public Object getElementAt( int index )
		{
			WsdlRequirement requirement = getCurrentRequirement();
			return requirement == null ? null : requirement.getLinkLabelAt( index );
		}

		@Override
		public int getSize()
		{
			WsdlRequirement requirement = getCurrentRequirement();
			return requirement == null ? 0 : requirement.getLinkCount();
		}
	}

	/**
	 * Converts the selected view row to a model row (sorting can reorder them), then resolves it
	 * through the filter. Returns null when no row is selected.
	 */
	public WsdlRequirement getCurrentRequirement()
	{
		int rowIndex = reqTable.getSelectedRow();
		return rowIndex == -1 ? null
				: reqTableModel.getFilteredRequirement( reqTable.convertRowIndexToModel( rowIndex ) );
	}

	/**
	 * Refreshes all three inspectors from the selection. Example: a requirement with 3 test cases
	 * and no links gives the titles "Test Cases (3)" and "Links (0)".
	 */
	private void updateInspectors()
	{
		WsdlRequirement req = getCurrentRequirement();

		descriptionTextArea.setText( req == null ? "" : req.getDetails() );
		// Moves the caret to the start so a long description is shown from its first line.
		descriptionTextArea.setCaretPosition( 0 );

		reqTestCasesList.setModel( new RequirementTestCasesListModel() );

		reqLinksList.setModel( new RequirementLinksListModel() );

		testCasesInspector.setTitle( "Test Cases (" + ( req == null ? "0" : req.getTestCaseCount() ) + ")" );
		linksInspector.setTitle( "Links (" + ( req == null ? "0" : req.getLinkCount() ) + ")" );
	}

	/**
	 * Drag target on the table: dropping a test case onto a row links it to that row's
	 * requirement.
	 */
	public final class RequirementsTableTarget extends AbstractSoapUIDropTarget
	{
		protected boolean handleDrop( Object target, Point point )
		{
			int row = reqTable.rowAtPoint( point );
			if( row == -1 )
				return false;

			WsdlRequirement req = reqTableModel.getFilteredRequirement( reqTable.convertRowIndexToModel( row ) );
			req.addTestCase( ( WsdlTestCase )target );

			// Selects the drop row, brings up the test cases inspector and highlights its first
			// entry so the user sees where the drop went.
			reqTable.setRowSelectionInterval( row, row );
			inspectors.activate( testCasesInspector );
			reqTestCasesList.setSelectedIndex( 0 );

			return true;
		}

		/**
		 * Called while dragging. It selects the row under the pointer as a side effect, which
		 * refreshes the inspectors, then rejects test cases already linked or from another
		 * project.
		 */
		public boolean isAcceptable( Object testCase, Point point )
		{
			if( !( testCase instanceof WsdlTestCase ) )
				return false;

			int row = reqTable.rowAtPoint( point );
			if( row == -1 )
				return false;

			WsdlRequirement req = reqTableModel.getFilteredRequirement( reqTable.convertRowIndexToModel( row ) );

			if( !reqTable.isRowSelected( row ) )
				reqTable.setRowSelectionInterval( row, row );

			if( req == null || testCase == null || req.hasTestCase( ( WsdlTestCase )testCase ) )
				return false;

			return ( ( WsdlTestCase )testCase ).getTestSuite().getProject() == requirements.getProject();
		}
	}

	public final class TestCaseListDropTarget extends AbstractSoapUIDropTarget
	{
		/**
		 * Test cases are linked directly; a suite opens the add dialog with that suite preselected
		 * instead.
		 */
		protected boolean handleDrop( Object target, Point point )
		{
			WsdlRequirement req = getCurrentRequirement();

			if( target instanceof WsdlTestCase )
				req.addTestCase( ( WsdlTestCase )target );

			if( target instanceof WsdlTestSuite )
				addTestCasesAction.perform( ( WsdlTestSuite )target );

			return true;
		}

		/**
		 * Accepts only while a requirement is selected: a test case that is not yet linked and is
		 * from the same project, or a test suite from the same project.
		 */
		public boolean isAcceptable( Object testCase, Point point )
		{
			if( getCurrentRequirement() == null || testCase == null )
				return false;

			if( testCase instanceof WsdlTestCase )
			{
				if( getCurrentRequirement().hasTestCase( ( WsdlTestCase )testCase ) )
					return false;

				return ( ( WsdlTestCase )testCase ).getTestSuite().getProject() == requirements.getProject();
			}
			else if( testCase instanceof WsdlTestSuite )
			{
				return ( ( WsdlTestSuite )testCase ).getProject() == requirements.getProject();
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * Shows each entry as suite name, test case name and last run status, e.g. "S - T [- not run
	 * -]" when the monitor has no status.
	 */
	private class TestCaseListCellRenderer extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus )
		{
			Component comp = super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );

			WsdlTestCase testCase = ( WsdlTestCase )value;
			// A null entry is shown as removed and makes the current requirement sync its test
			// cases.
			if( testCase == null )
			{
				setText( "- removed -" );
				getCurrentRequirement().syncTestCases();
			}
			else
			{
				setIcon( testCase.getIcon() );
				TestRunner.Status lastRunStatus = ApplicationEnvironment.getTestMonitor().getLastRunStatus( testCase );
				setText( testCase.getTestSuite().getName() + " - " + testCase.getName() + " ["
						+ ( lastRunStatus == null ? "- not run -" : lastRunStatus.toString() ) + "]" );
			}

			return comp;
		}
	}

	private class TestCaseCountTableHeaderRenderer extends DefaultTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column )
		{
			Component comp = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

			setText( "" );
			setIcon( ImageLoaderSingleton.INSTANCE.load( ImagePath.themed( "/test_case.svg" ) ) );
			setToolTipText( "The number of Test Cases associated with the Requirement" );

			return comp;
		}
	}

	/**
	 * Unlinks every selected test case from the current requirement after one confirmation.
	 */
	private class RemoveTestCaseAction extends AbstractAction
	{
		public RemoveTestCaseAction()
		{
			putValue( Action.SMALL_ICON, ImagePath.themed( "/delete.svg" ) );
			putValue( Action.SHORT_DESCRIPTION, "Removes the selected Test Case from this requirement" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			int[] indices = reqTestCasesList.getSelectedIndices();
			if( indices.length == 0
					|| !UISupport.confirm( "Remove selected Test Cases from this requirement?", "Remove Test Case" ) )
				return;

			// remove from the last index backwards so earlier indices stay valid
			for( int c = 0; c < indices.length; c++ )
			{
				// Example: selected indices {1, 3} are removed as 3 then 1; removing 1 first would
				// move the entry at 3 to index 2.
				WsdlTestCase tc = getCurrentRequirement().removeTestCaseAt( indices[indices.length - c - 1] );

				// Unlinking the panel's own test case takes the requirement out of the filtered
				// table, so the whole table is refreshed.
				if( testCase != null && testCase.equals( tc ) )
					reqTableModel.fireTableDataChanged();
			}
		}
	}

	private class RunTestCasesAction extends AbstractAction
	{
		public RunTestCasesAction()
		{
			putValue( Action.SMALL_ICON, ImagePath.themed( "/start.svg" ) );
			putValue( Action.SHORT_DESCRIPTION, "Runs all test cases for this requirement" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
		}
	}

	/**
	 * The form annotations describe the dialog fields, and LABEL and URL are the keys used to read
	 * their values.
	 */
	@AForm( description = "Adds a Link to this Requirement", name = "Add Link" )
	private class AddLinkAction extends AbstractAction
	{
		@AField( description = "The label for the Link", name = "Label", type = AField.AFieldType.STRING )
		public static final String LABEL = "Label";
		@AField( description = "The URL for the Link", name = "URL", type = AField.AFieldType.STRING )
		public static final String URL = "URL";

		private XFormDialog dialog;

		public AddLinkAction()
		{
			putValue( Action.SMALL_ICON, ImagePath.themed( "/add.svg" ) );
			putValue( Action.SHORT_DESCRIPTION, "Adds a Link to this requirement" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			WsdlRequirement req = getCurrentRequirement();
			if( req == null )
				return;

			// The dialog is built once and reused on later clicks; release disposes it.
			if( dialog == null )
				dialog = ADialogBuilder.buildDialog( getClass() );

			// The link is added only when the dialog is confirmed. The list itself is refreshed
			// through propertyChange, which calls updateInspectors when the selected requirement
			// reports a change.
			if( dialog.show() )
				req.addLink( dialog.getValue( LABEL ), dialog.getValue( URL ) );
		}
	}

	private class RemoveLinkAction extends AbstractAction
	{
		public RemoveLinkAction()
		{
			putValue( Action.SMALL_ICON, ImagePath.themed( "/delete.svg" ) );
			putValue( Action.SHORT_DESCRIPTION, "Removes the selected Link from this requirement" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			WsdlRequirement req = getCurrentRequirement();
			if( req == null )
				return;

			int ix = reqLinksList.getSelectedIndex();
			if( ix == -1 )
				return;

			// ix is the selected position in the links list, which follows the requirement's own
			// link order.
			if( UISupport.confirm( "Remove selected Link", "Remove Link" ) )
			{
				req.removeLinkAt( ix );
			}
		}
	}

	/**
	 * Offered only in filtered mode; it links the panel's test case to requirements chosen in a
	 * multi-select list.
	 */
	@AForm( description = "Select Requirements that this Test Case should link to", name = "Link Test Case" )
	private class LinkTestCaseAction extends AbstractAction
	{
		@AField( description = "Select Requirements", name = "Requirements", type = AField.AFieldType.MULTILIST )
		public static final String REQUIREMENTS = "Requirements";

		private XFormDialog dialog;

		public LinkTestCaseAction()
		{
			putValue( Action.SMALL_ICON, ImageLoaderSingleton.INSTANCE.load( ImagePath.themed( "/link.svg" ) ) );
			putValue( Action.SHORT_DESCRIPTION, "Links this Test Case to other requirements" );
		}

		public void actionPerformed( ActionEvent e )
		{
			if( requirements.getRequirementCount() == 0 )
			{
				UISupport.showErrorMessage( "No Requirements in project" );
				return;
			}

			if( dialog == null )
				dialog = ADialogBuilder.buildDialog( getClass() );

			// allNames keeps one label per requirement in list order, so its indexOf gives the
			// index for getRequirementAt; names holds only requirements not yet linked and becomes
			// the options. Example: R1 linked, R2 not: allNames is ["R1: a", "R2: b"], names is
			// ["R2: b"], and picking "R2: b" resolves to index 1.
			StringList names = new StringList();
			StringList allNames = new StringList();

			for( WsdlRequirement requirement : requirements.getRequirementsList() )
			{
				allNames.add( requirement.getId() + ": " + requirement.getName() );
				if( !requirement.hasTestCase( testCase ) )
					names.add( requirement.getId() + ": " + requirement.getName() );
			}

			// Nothing is offered when every requirement already has the test case.
			if( names.isEmpty() )
			{
				UISupport.showErrorMessage( "Test Case is already linked to all requirements" );
				return;
			}

			( ( XFormOptionsField )dialog.getFormField( REQUIREMENTS ) ).setOptions( names.toStringArray() );

			if( dialog.show() )
			{
				String[] options = StringUtils.toStringArray( ( ( XFormOptionsField )dialog.getFormField( REQUIREMENTS ) )
						.getSelectedOptions() );
				if( options.length == 0 )
				{
					UISupport.showErrorMessage( "No Requirements Selected" );
					return;
				}

				for( String option : options )
				{
					WsdlRequirement req = requirements.getRequirementAt( allNames.indexOf( option ) );
					req.addTestCase( testCase );
				}

				// Example: 2 selections give "Added Test Case to 2 requirements"; 1 gives
				// "requirement".
				UISupport.showInfoMessage( "Added Test Case to " + options.length + " requirement"
						+ ( options.length > 1 ? "s" : "" ) );
			}
		}
	}

	@AForm( description = "Edit the Link below", name = "Edit Link" )
	private class EditLinkAction extends AbstractAction
	{
		@AField( description = "The label for the Link", name = "Label", type = AField.AFieldType.STRING )
		public static final String LABEL = "Label";
		@AField( description = "The URL for the Link", name = "URL", type = AField.AFieldType.STRING )
		public static final String URL = "URL";

		private XFormDialog dialog;

		/**
		 * Enabled by the links list selection listener only while a link is selected.
		 */
		public EditLinkAction()
		{
			putValue( Action.SMALL_ICON, ImagePath.themed( "/options.svg" ) );
			putValue( Action.SHORT_DESCRIPTION, "Edits the selected Link in this requirement" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			WsdlRequirement req = getCurrentRequirement();
			if( req == null )
				return;

			int ix = reqLinksList.getSelectedIndex();
			if( ix == -1 )
				return;

			if( dialog == null )
				dialog = ADialogBuilder.buildDialog( getClass() );

			// Prefills the dialog with the link's current label and URL; both values are written
			// back to the same index on confirm.
			dialog.setValue( LABEL, req.getLinkLabelAt( ix ) );
			dialog.setValue( URL, req.getLinkAt( ix ) );

			if( dialog.show() )
			{
				req.setLinkLabelAt( dialog.getValue( LABEL ), ix );
				req.setLinkAt( dialog.getValue( URL ), ix );
			}
		}
	}

	/**
	 * Draws each link in blue with a line under its text, like a hyperlink.
	 */
	private class LinksListCellRenderer extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus )
		{
			Component comp = super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );

			// The value argument is ignored; label and URL are read again by index from the
			// current requirement.
			WsdlRequirement req = getCurrentRequirement();
			setForeground( Color.BLUE );
			setText( req.getLinkLabelAt( index ) + " - [" + req.getLinkAt( index ) + "]" );
			return comp;
		}

		@Override
		public void paint( Graphics g )
		{
			super.paint( g );
			g.setColor( getForeground() );
			// The underline runs across the preferred width of the text, not the full width of the
			// cell.
			g.drawLine( 0, getHeight() - 1, ( int )getPreferredSize().getWidth(), getHeight() - 1 );
		}
	}

	/**
	 * perform is shared by the toolbar button (no suite, so the last chosen suite is used) and the
	 * test case drop target (the dropped suite is preselected).
	 */
	@AForm( description = "Adds a number of Test Cases to the selected Requirement", name = "Add Test Cases" )
	private class AddTestCasesAction extends AbstractAction
	{
		@AField( description = "The containing Test Suite", name = "Test Suite", type = AField.AFieldType.ENUMERATION )
		public static final String TESTSUITE = "Test Suite";
		@AField( description = "The Test Cases to add", name = "Test Cases", type = AField.AFieldType.MULTILIST )
		public static final String TESTCASES = "Test Cases";

		private XFormDialog dialog;

		public AddTestCasesAction()
		{
			putValue( Action.SMALL_ICON, ImagePath.themed( "/add.svg" ) );
			putValue( Action.SHORT_DESCRIPTION, "Adds Test Cases to this requirement" );
			setEnabled( false );
		}

		public void perform( WsdlTestSuite testSuite )
		{
			initDialogValues( testSuite );

			if( dialog.show() )
			{
				WsdlRequirement cr = getCurrentRequirement();
				// The suite is found again by name from the dialog, because the user can choose a
				// different suite than the one passed in.
				testSuite = project.getTestSuiteByName( dialog.getValue( TESTSUITE ) );
				if( testSuite == null )
					return;

				String[] options = StringUtils.toStringArray( ( ( XFormOptionsField )dialog.getFormField( TESTCASES ) )
						.getSelectedOptions() );

				// Options are test case names in that suite; unknown names and test cases already
				// linked are skipped.
				for( String option : options )
				{
					WsdlTestCase testCase = testSuite.getTestCaseByName( option );
					if( testCase != null && !cr.hasTestCase( testCase ) )
						cr.addTestCase( testCase );
				}
			}
		}

		public void actionPerformed( ActionEvent e )
		{
			perform( null );
		}

		private void initDialogValues( WsdlTestSuite testSuite )
		{
			// The listener is attached only once, when the dialog is built, and repopulates the
			// test case options whenever a different suite is chosen.
			if( dialog == null )
			{
				dialog = ADialogBuilder.buildDialog( AddTestCasesAction.class );
				dialog.getFormField( TESTSUITE ).addFormFieldListener( new XFormFieldListener()
				{
					public void valueChanged( XFormField sourceField, String newValue, String oldValue )
					{
						dialog.setOptions( TESTCASES,
								ModelSupport.getNames( project.getTestSuiteByName( newValue ).getTestCaseList() ) );
					}
				} );
			}

			// Suite options are rebuilt on every call so suites added or renamed since the last
			// use show up.
			String[] names = ModelSupport.getNames( project.getTestSuiteList() );
			dialog.setOptions( TESTSUITE, names );

			// The passed suite comes first, then the suite left selected in the dialog last time;
			// if both are null the test case options are left as they were.
			String testSuiteName = testSuite == null ? null : testSuite.getName();
			if( testSuiteName == null )
				testSuiteName = dialog.getValue( TESTSUITE );

			if( testSuiteName != null )
			{
				dialog.setValue( TESTSUITE, testSuiteName );
				dialog.setOptions( TESTCASES,
						ModelSupport.getNames( project.getTestSuiteByName( testSuiteName ).getTestCaseList() ) );
			}
		}
	}
}
