/*
 * Shows the project's test suites and test cases in a tree table whose second column holds a
 * searchable combo box of Zephyr tests for each test case. The combo boxes are built lazily as
 * rows are rendered or edited, and cached per test case. setZephyrParameters reloads the test list
 * and gives every cached box a new model. applyChanges writes each box's selection back to its
 * test case. The panel also acts as the tree filter, and boxes without a stored match share one
 * model until their row is edited.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.monitor.swingxfixes.ReadyAPIJXTreeTable;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.tree.nodes.ProjectTreeNodeFactoryRegistry;
import com.eviware.soapui.model.tree.nodes.TestCaseTreeNode;
import com.eviware.soapui.plugins.zephyr.RestClient;
import com.eviware.soapui.plugins.zephyr.ZephyrTestItem;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.FilteredModelItemTreeModel;
import com.eviware.soapui.ui.NavigatorModelItemFilter;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import jakarta.validation.constraints.NotNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.autocomplete.ComboBoxCellEditor;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestCasesToZephyrMapPanel extends SBPanel implements NavigatorModelItemFilter,
		ProjectZephyrConfigurationAction.ZephyrParametersUpdater {

	private static final Logger logger = LoggerFactory.getLogger( TestCasesToZephyrMapPanel.class );
	private static final MessageSupport messages = MessageSupport.getMessages( TestCasesToZephyrMapPanel.class );
	private static final String ZEPHYR_TEST_COMBO_BOX_NAME = "ZephyrTestComboBox";
	private static final String EMPTY_ROW = "";
	/**
	 * Pixel gap above and below each combo box. It is used as the MigLayout row gap and is added
	 * twice to the row height: 26 + 1 * 2 = 28.
	 */
	private static final int SPACE_BETWEEN_ITEMS = 1;
	private static final int MODEL_ITEM_COLUMN_INDEX = 0;
	private static final int ZEPHYR_ID_COLUMN_INDEX = 1;
	private final int sideMargin = 8;
	public static final int ROW_HEIGHT = 26;
	private final WsdlProjectPro project;
	private TestCasesTree mainTree;
	/**
	 * Null until the first setZephyrParameters call. It holds a single selection shared by every
	 * box that has no stored match, which is why an editor swaps in a private copy.
	 */
	private DefaultComboBoxModel<ZephyrTestItem> sharedComboBoxModel = null;
	/**
	 * One combo box per test case that has been rendered or edited, in the order the test cases
	 * were first shown. Only test cases in this map are written back or counted.
	 */
	private Map<WsdlTestCase, JComboBox<?>> testCaseToZephyrMap = new LinkedHashMap<>();
	/**
	 * Key of the last parameter set that was loaded, compared first in setZephyrParameters.
	 */
	private String currentZephyrSelectionKey = EMPTY_ROW;
	/**
	 * Empty until the first setZephyrParameters call, so boxes built before then have no items and
	 * are disabled.
	 */
	private List<ZephyrTestItem> zephyrTests = Collections.emptyList();

	TestCasesToZephyrMapPanel( WsdlProjectPro project ) {
		super( new BorderLayout() );
		setName( "TestCasesToZephyrMapPanel" );
		this.project = project;
		buildUI();
	}

	private void buildUI() {
		TestCasesTreeModel treeModel = new TestCasesTreeModel( this );
		mainTree = new TestCasesTree( treeModel );
		CommonJScrollPane scrollPane = new CommonJScrollPane( mainTree );
		Border outsideBorder = BorderFactory.createMatteBorder( 1, 0, 0, 0, GlobalStyles.Common.HORIZONTAL_LINE_COLOR );
		Border insideBorder = BorderFactory.createEmptyBorder( 0, sideMargin, 0, sideMargin );
		CompoundBorder compoundBorder = new CompoundBorder( outsideBorder, insideBorder );
		scrollPane.setBorder( compoundBorder );
		scrollPane.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );
		add( scrollPane, BorderLayout.CENTER );
	}

	/**
	 * Returns the cached box for a test case, or builds one. A test case whose stored id is in the
	 * current list gets a private model with that test selected. Any other test case uses the
	 * shared model, or a fresh model if no shared model exists yet.
	 */
	@NotNull
	private JComboBox<?> getComboBox( WsdlTestCase testCase ) {
		JComboBox<?> comboBox = testCaseToZephyrMap.get( testCase );
		if( comboBox != null )
			return comboBox;
		ZephyrTestItem zephyrTest = null;
		for( ZephyrTestItem item : zephyrTests ) {
			if( item.getId().equals( testCase.getZephyrTestId() ) ) {
				zephyrTest = item;
				break;
			}
		}
		ComboBoxModel<ZephyrTestItem> model = null;
		if( zephyrTest == null )
			model = sharedComboBoxModel;

		if( model == null )
			model = new DefaultComboBoxModel<>( zephyrTests.toArray( new ZephyrTestItem[0] ) );

		comboBox = SBComboBoxFactory.<ZephyrTestItem>medium()
				.model( model )
				.accessibleName( ZEPHYR_TEST_COMBO_BOX_NAME )
				.searchable( true )
				.selectedItem( zephyrTest )
				.build();
		// Covers the case where no tests are loaded yet, and the null-project case.
		if( comboBox.getItemCount() == 0 )
			comboBox.setEnabled( false );
		testCaseToZephyrMap.put( testCase, comboBox );

		return comboBox;
	}

	@Override
	public void setZephyrParameters( String projectId, String versionId, String cycleId ) {
		// For example, ("P", "V", "C") gives "cycle|P|V|C", while ("P", "V", "") is not cycle
		// scoped and gives "project|P".
		boolean cycleScoped = StringUtils.isNoneBlank( projectId, versionId, cycleId );
		String selectionKey = cycleScoped
				? "cycle|" + projectId + "|" + versionId + "|" + cycleId
				: "project|" + projectId;
		// For an unchanged key the list and models are kept, so the REST call is not repeated.
		if( selectionKey.equals( currentZephyrSelectionKey ) )
			return;
		currentZephyrSelectionKey = selectionKey;
		RestClient restClient = RestClient.getInstance();
		// A null project clears the list. This is the only branch that leaves the list empty,
		// because both other branches insert a blank entry at index 0.
		if( projectId == null )
			zephyrTests = Collections.emptyList();
		else if( !cycleScoped ) {
			zephyrTests = restClient.getZephyrTests( projectId );
			zephyrTests.add( 0, new ZephyrTestItem( EMPTY_ROW, EMPTY_ROW ) );
		} else {
			try {
				zephyrTests = restClient.getZephyrTestsByCycle( projectId, versionId, cycleId );
			} catch( Exception e ) {
				logger.error( e.getMessage(), e );
				UISupport.showErrorMessage( messages.get( "TestCasesToZephyrMapPanel.ErrorMessage.FailedToGetTests" ) );
				// After a failure the list holds only the blank entry. The key is cleared so that
				// a later call with the same ids fetches again.
				currentZephyrSelectionKey = EMPTY_ROW;
				zephyrTests = new ArrayList<>();
			}
			zephyrTests.add( 0, new ZephyrTestItem( EMPTY_ROW, EMPTY_ROW ) );
		}
		// A cached combo whose stored id is in the new list gets its own model with that test
		// preselected. The others move to one new shared model with no selection.
		sharedComboBoxModel = new DefaultComboBoxModel<>( zephyrTests.toArray( new ZephyrTestItem[0] ) );
		// Every box that uses this model shows no selection until the user picks an item.
		sharedComboBoxModel.setSelectedItem( null );
		for( Map.Entry<WsdlTestCase, JComboBox<?>> entry : testCaseToZephyrMap.entrySet() ) {
			ZephyrTestItem storedTest = findZephyrTest( entry.getKey() );
			DefaultComboBoxModel<ZephyrTestItem> model = sharedComboBoxModel;
			if( storedTest != null ) {
				model = new DefaultComboBoxModel<>( zephyrTests.toArray( new ZephyrTestItem[0] ) );
				model.setSelectedItem( storedTest );
			}
			( ( JComboBox ) entry.getValue() ).setModel( model );
			// disable when no tests are available
			if( zephyrTests.isEmpty() ) {
				entry.getValue().setSelectedIndex( -1 );
				entry.getValue().setEnabled( false );
			} else
				entry.getValue().setEnabled( true );
		}
		// Repainting makes the renderers show the new models and selections.
		mainTree.repaint();
	}

	/**
	 * Searches the current list linearly by the test case's stored id, returns the first match,
	 * and returns null when nothing matches.
	 */
	private ZephyrTestItem findZephyrTest( WsdlTestCase testCase ) {
		for( ZephyrTestItem item : zephyrTests ) {
			if( item.getId().equals( testCase.getZephyrTestId() ) )
				return item;
		}
		return null;
	}

	/**
	 * Runs on OK, after the source panel has been applied. For each cached box whose selection is
	 * a ZephyrTestItem, it sets the test case's Zephyr name from the item key and its id from the
	 * item id. Boxes with nothing selected, and test cases that were never shown, keep their
	 * stored values.
	 */
	void applyChanges() {
		for( Map.Entry<WsdlTestCase, JComboBox<?>> entry : testCaseToZephyrMap.entrySet() ) {
			Object selectedItem = entry.getValue().getSelectedItem();
			if( selectedItem instanceof ZephyrTestItem ) {
				ZephyrTestItem item = ( ZephyrTestItem ) selectedItem;
				entry.getKey().setZephyrTestName( item.getKey() );
				entry.getKey().setZephyrTestId( item.getId() );
			}
		}
	}

	/**
	 * Counts cached boxes whose selection is a ZephyrTestItem. Test cases that were never rendered
	 * are not counted.
	 */
	public int getMappedTestCaseCount() {
		int result = 0;
		for( Map.Entry<WsdlTestCase, JComboBox<?>> entry : testCaseToZephyrMap.entrySet() ) {
			Object selectedItem = entry.getValue().getSelectedItem();
			if( selectedItem instanceof ZephyrTestItem ) {
				result++;
			}
		}
		return result;
	}

	private ModelItem getModelItemFromTreeNode( Object node ) {
		SoapUITreeNode treeNode = ( SoapUITreeNode ) node;
		return treeNode.getModelItem();
	}

	private WsdlTestCase getTestCaseFromTreeNode( Object node ) {
		TestCaseTreeNode treeNode = ( TestCaseTreeNode ) node;
		return ( WsdlTestCase ) treeNode.getModelItem();
	}

	/**
	 * Accepts only suites and test cases, so the tree shows the project root, its suites and their
	 * test cases.
	 */
	public boolean accepts( ModelItem modelItem ) {
		if( modelItem instanceof WsdlTestSuite || modelItem instanceof WsdlTestCase ) {
			return true;
		} else {
			return false;
		}
	}

	public boolean canExclude( Class<? extends ModelItem> itemClass ) {
		return false;
	}

	/**
	 * Tree table model whose structure comes from a filtered model item tree. Column 0 shows item
	 * names, and column 1 shows the combo selection for test case rows.
	 */
	protected class TestCasesTreeModel extends AbstractTreeTableModel {
		private final String[] columnNames = {"Test suite name", "Zephyr Id"};
		private final NavigatorModelItemFilter filter;
		private final FilteredModelItemTreeModel innerModel;

		TestCasesTreeModel( NavigatorModelItemFilter filter ) {
			// The root node is built around its own filtered model, while child and leaf lookups
			// go through innerModel, which is a separate instance built the same way.
			super( ProjectTreeNodeFactoryRegistry
					.getFactory()
					.createProjectTreeNode( project, new FilteredModelItemTreeModel( project, filter ) ) );
			this.filter = filter;
			innerModel = new FilteredModelItemTreeModel( project, this.filter );
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName( int column ) {
			return columnNames[ column ];
		}

		@Override
		public boolean isCellEditable( Object node, int column ) {
			// Column 1 reports editable for every node, but getCellEditor returns no editor when
			// the value is null, so in practice only test case rows can be edited.
			if( column == ZEPHYR_ID_COLUMN_INDEX ) {
				return true;
			}
			return false;
		}

		@Override
		public boolean isLeaf( Object node ) {
			return innerModel.isLeaf( node );
		}

		@Override
		public Object getValueAt( Object node, int column ) {
			if( column == ZEPHYR_ID_COLUMN_INDEX ) {
				if( node instanceof TestCaseTreeNode ) {
					Object selectedItem = getComboBox( getTestCaseFromTreeNode( node ) ).getSelectedItem();
					// A test case with no selection returns EMPTY_ROW rather than null, so the
					// renderer still shows its box. Null is reserved for project and suite rows.
					if( selectedItem == null )
						return EMPTY_ROW;
					return selectedItem;
				}
			} else if( column == MODEL_ITEM_COLUMN_INDEX ) {
				ModelItem modelItem = getModelItemFromTreeNode( node );
				assert modelItem != null;
				return modelItem.getName();
			}
			return null;
		}

		/**
		 * Left empty because the editor is the cached combo box itself: a choice is stored in that
		 * box's model, and applyChanges reads it from there.
		 */
		@Override
		public void setValueAt( Object value, Object node, int column ) {

		}

		@Override
		public int getChildCount( Object parent ) {
			return innerModel.getChildCount( parent );
		}

		@Override
		public Object getChild( Object parent, int index ) {
			return innerModel.getChild( parent, index );
		}

		@Override
		public int getIndexOfChild( Object parent, Object child ) {
			return innerModel.getIndexOfChild( parent, child );
		}
	}

	protected class TestCasesTree extends ReadyAPIJXTreeTable {
		private final JLabel placeHolder = new JLabel();

		/**
		 * With SPACE_BETWEEN_ITEMS = 1 this formats to "1[]1", giving one pixel above and below
		 * the single row. The column constraint stretches the box to the cell width.
		 */
		final String comboboxCellRowConstraints = MessageFormat.format( "{0}[]{0}", SPACE_BETWEEN_ITEMS );
		final MigLayout comboboxCellLayout = new MigLayout( "", "0[fill, grow]0", comboboxCellRowConstraints );

		public TestCasesTree( TestCasesTreeModel treeModel ) {
			super( treeModel );
			setRootVisible( true );
			setRowHeight( ROW_HEIGHT + ( SPACE_BETWEEN_ITEMS ) * 2 );
			setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			setSelectionBackground( GlobalStyles.Table.SELECTED_BACKGROUND_COLOR );
			setTreeCellRenderer( new TestCasesTreeCellRenderer() );
			setExpandsSelectedPaths( false );
			setTableHeader( null );
			expandAll();

			// Renders a cell by moving the row's cached combo box into a new panel. Null values,
			// which come from project and suite rows, get an empty label instead.
			getColumnModel().getColumn( ZEPHYR_ID_COLUMN_INDEX ).setCellRenderer( ( table, value, isSelected, hasFocus, row, column ) -> {
				JPanel jPanel = new SBPanel( comboboxCellLayout );
				if( value == null ) {
					jPanel.add( placeHolder );
					return jPanel;
				}
				JComboBox<?> rowComboBox = getRowComboBox( row );
				if( rowComboBox != null ) {
					rowComboBox.setSelectedItem( value );
					jPanel.add( rowComboBox );
					return jPanel;
				}
				// Fallback for rows with no cached box: an empty combo box.
				jPanel.add( SBComboBoxFactory.medium().accessibleName( ZEPHYR_TEST_COMBO_BOX_NAME ).build() );
				return jPanel;
			} );
		}

		@Override
		public TableCellEditor getCellEditor( int row, int column ) {
			Object value = super.getValueAt( row, column );
			if( value == null || column != ZEPHYR_ID_COLUMN_INDEX ) {
				return null;
			}
			JComboBox<?> rowComboBox = getRowComboBox( row );
			if( rowComboBox != null ) {
				// Before editing, a box still on the shared model gets a private copy, because a
				// choice made in the shared model would change every box using it. A
				// DefaultComboBoxModel built from a non-empty array starts with its first entry
				// selected.
				if( rowComboBox.getModel().equals( sharedComboBoxModel ) ) {
					DefaultComboBoxModel<?> model = new DefaultComboBoxModel<>( zephyrTests.toArray() );
					( ( JComboBox ) rowComboBox ).setModel( model );
				}
				return new TestCaseTreeComboBoxCellEditor( rowComboBox );
			}
			return null;
		}

		@Nullable
		private JComboBox<?> getRowComboBox( int row ) {
			TreePath treePath = getPathForRow( row );
			Object node = treePath.getLastPathComponent();
			if( node instanceof TestCaseTreeNode ) {
				return getComboBox( getTestCaseFromTreeNode( node ) );
			}
			return null;
		}

		/**
		 * Draws the tree column with the model item's icon and name, reusing one label for every
		 * row.
		 */
		protected class TestCasesTreeCellRenderer implements TreeCellRenderer {
			JLabel textLabel = new JLabel();

			private Component buildComponent( Object value ) {
				ModelItem modelItem = null;
				if( value instanceof SoapUITreeNode ) {
					modelItem = getModelItemFromTreeNode( value );
				}
				if( modelItem != null ) {
					textLabel.setIcon( modelItem.getIcon() );
					textLabel.setText( modelItem.getName() );
				}
				return textLabel;
			}

			@Override
			public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
					int row, boolean hasFocus ) {
				return buildComponent( value );
			}
		}

		/**
		 * Wraps the editing combo box in the same MigLayout panel as the renderer, so the cell
		 * keeps its padding while it is being edited.
		 */
		private class TestCaseTreeComboBoxCellEditor extends ComboBoxCellEditor {

			public TestCaseTreeComboBoxCellEditor( JComboBox<?> rowComboBox ) {
				super( rowComboBox );
			}

			@Override
			public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column ) {
				Component component = super.getTableCellEditorComponent( table, value, isSelected, row, column );
				JPanel jPanel = new SBPanel( comboboxCellLayout );
				jPanel.add( component );
				return jPanel;
			}
		}

	}
}
