/*
 * Shows a two-column table of names and editable descriptions for the project's test suites, their
 * test cases and its mock services, or only a button for entering a licence when no valid licence
 * for the required module is present. ElementsTableModel builds a flat list into the outer
 * elements field once, when it is constructed, and every row read or write indexes that list.
 * InternalTreeTableModel, created on first request, reads the same name and description pair from
 * whatever item it is given.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.swing.JTableFactory;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

public class ElementsDescriptionsPanel extends SBPanel implements PropertyChangeListener {
	private JTable elementsTable;
	/**
	 * Filled by the ElementsTableModel constructor as a snapshot, so suites, cases or mock
	 * services added later appear only in a newly built model.
	 */
	private List<TestModelItem> elements;
	private WsdlProjectPro project;
	private InternalTreeTableModel treeModel;
	private static final Logger log = LogManager.getLogger(ProjectCoverage.class);
	/**
	 * Column indices shared by the model, the column names and the preferred widths below.
	 */
	public static final int NAME_COL = 0;
	public static final int DESC_COL = 1;
	private static final String COLUMN_NAMES[] = { "Element", "Description" };

	public ElementsDescriptionsPanel(WsdlProjectPro project) {
		super(new BorderLayout());
		this.project = project;

		// Without a valid licence the table is never built, so elements stays null.
		if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
			add(buildElementsTable(), BorderLayout.CENTER);
		} else {
			add(SBButtonBuilder.createSecondaryButton().setAction(EnterMissingLicenseAction.getInstance()).build());
		}
	}

	private JPanel buildElementsTable() {
		JPanel panel = new SBPanel(new BorderLayout());
		// Building the model here is what fills elements from the project.
		elementsTable = JTableFactory.getInstance().makeSBTable(TableCellSize.MEDIUM, new ElementsTableModel());

		TableColumnModel cm = elementsTable.getColumnModel();
		// Preferred widths of 100 and 500 give the description about five sixths of the table
		// width.
		cm.getColumn(NAME_COL).setPreferredWidth(100);
		cm.getColumn(DESC_COL).setPreferredWidth(500);

		panel.add(new CommonJScrollPane(elementsTable), BorderLayout.CENTER);
		return panel;
	}

	public class ElementsTableModel extends AbstractTableModel {
		public ElementsTableModel() {
			// Rows are ordered suite, then that suite's cases, then the mock services: suite A
			// with cases a1 and a2, suite B and mock M give rows A, a1, a2, B, M.
			elements = new ArrayList<>();
			List<? extends TestSuite> testSuiteList = project.getTestSuiteList();
			List<WsdlMockService> mockServiceList = project.getMockServiceList();
			for (TestSuite testSuite : testSuiteList) {
				elements.add(testSuite);
				List<? extends TestCase> testCaseList = testSuite.getTestCaseList();
				for (TestCase testCase : testCaseList) {
					elements.add(testCase);
				}
			}
			for (MockService mockService : mockServiceList) {
				((List) elements).add(mockService);
			}
		}

		public void release() {
		}

		@Override
		public int getColumnCount() {
			// Matches the two entries of COLUMN_NAMES.
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			String s;
			switch (column) {
			case NAME_COL:
				s = COLUMN_NAMES[NAME_COL];
				break;
			case DESC_COL:
				s = COLUMN_NAMES[DESC_COL];
				break;
			default:
				s = null;
				break;
			}
			return s;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {

			return String.class;
		}

		@Override
		public int getRowCount() {

			// A null list counts as zero rows.
			return elements == null ? 0 : elements.size();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the description column (index 1) is editable; names stay read-only.
			if (columnIndex > 0) {
				return true;
			}
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// rowIndex indexes the snapshot list directly.
			TestModelItem item = elements.get(rowIndex);
			String name;
			switch (columnIndex) {
			case NAME_COL:
				name = item.getName();
				break;
			case DESC_COL:
				name = item.getDescription();
				break;
			default:
				name = null;
			}
			return name;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// The edited text becomes the item's description; a null value stays null.
			TestModelItem item = elements.get(rowIndex);
			((AbstractWsdlModelItem<?>) item).setDescription(aValue == null ? null : aValue.toString());
		}

	}

	public void propertyChange(PropertyChangeEvent evt) {
	}

	/**
	 * Created once and the same instance returned afterwards.
	 */
	public InternalTreeTableModel getTreeModel() {
		if (treeModel == null) {
			treeModel = new InternalTreeTableModel();
		}
		return treeModel;
	}

	private class InternalTreeTableModel extends DefaultTreeTableModel {
		/**
		 * obj must be a TestModelItem; any column other than 0 or 1 yields an error text rather
		 * than an exception.
		 */
		public Object getValueAt(Object obj, int col) {
			switch (col) {
			case 0:
				return ((TestModelItem) obj).getName();
			case 1:
				return ((TestModelItem) obj).getDescription();
			default:
				return "Illegal column: " + col;
			}
		}

		public void setValueAt(Object decs, Object rowIndex, int rowCol) {

		}
	}

}
