/*
 * A Swing panel lists a test case's steps in a three-column table: a fixed-width breakpoint
 * column, a step column, and a narrow column that puts an arrow on the step now executing. The
 * constructor builds the table over BreakPointsTableModel and installs the breakpoint renderer and
 * mouse adapter on column 0. It registers a debug listener on the test case and a suite listener
 * on its test suite, and both refresh the whole table when a step starts or ends, or when steps
 * are moved, added or removed. release() removes both listeners.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.debug.ui.BreakPointIconRenderer;
import com.eviware.soapui.debug.ui.BreakPointMouseAdapter;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.swing.JTableFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;

public class TestCaseBreakPointsTable extends SBPanel {
    /**
     * Columns 0 and 2 get equal preferred, minimum and maximum widths, so their width cannot
     * change; only column 1 has a flexible width, starting at 200.
     */
    private static final int BREAKPOINT_COLUMN_WIDTH = 34;
    private static final int EXECUTION_STEP_COLUMN_WIDTH = 26;
    private static final int ROW_HEIGHT = 22;

    /**
     * The path is only handed to setStepIcon; the icon that is drawn is loaded once, when the
     * class loads, and shared by every progress renderer.
     */
    private static String STEP_ONGOING_IMAGE_PATH = "/arrow_left_default.svg";
    private static ImageIcon STEP_ONGOING_IMAGE_ICON = ImageLoaderSingleton.INSTANCE.load(STEP_ONGOING_IMAGE_PATH);

    private WsdlTestCasePro testCase;
    /**
     * Both listeners are created with the object, so the instances registered in the constructor
     * are the ones release() removes.
     */
    private InternalTestDebugListener testDebugListener = new InternalTestDebugListener();
    private InternalTestCaseListener testCaseListener = new InternalTestCaseListener();
    private BreakPointsTableModel breakPointsTableModel;
    private SBTable breakPointsTable;

    public TestCaseBreakPointsTable(WsdlTestCasePro testCase) {
        super(new BorderLayout());

        this.testCase = testCase;
        breakPointsTableModel = new BreakPointsTableModel(this.testCase);
        breakPointsTable = JTableFactory.getInstance().makeSBTable(TableCellSize.SMALL, breakPointsTableModel);
        // Sorting is turned off for every column so that a view row always equals a test-step
        // index, which the renderers and the debug listener rely on when they compare or look up
        // by row.
        breakPointsTable.setRowSorter(new TableRowSorter(breakPointsTableModel) {

            @Override
            public boolean isSortable(int column) {
                return false;
            }
        });

        // With column drag and resize disabled, the indices 0 and 2 used below and in
        // beforeStep/afterStep always refer to the same columns.
        breakPointsTable.getTableHeader().setReorderingAllowed(false);
        breakPointsTable.getTableHeader().setResizingAllowed(false);

        breakPointsTable.getColumnModel().getColumn(0).setPreferredWidth(BREAKPOINT_COLUMN_WIDTH);
        breakPointsTable.getColumnModel().getColumn(0).setMinWidth(BREAKPOINT_COLUMN_WIDTH);
        breakPointsTable.getColumnModel().getColumn(0).setMaxWidth(BREAKPOINT_COLUMN_WIDTH);
        breakPointsTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        breakPointsTable.getColumnModel().getColumn(2).setPreferredWidth(EXECUTION_STEP_COLUMN_WIDTH);
        breakPointsTable.getColumnModel().getColumn(2).setMinWidth(EXECUTION_STEP_COLUMN_WIDTH);
        breakPointsTable.getColumnModel().getColumn(2).setMaxWidth(EXECUTION_STEP_COLUMN_WIDTH);

        // Only one row can be selected at a time.
        breakPointsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        add(new CommonJScrollPane(breakPointsTable));

        // These registrations are undone in release(), which must run when the panel is discarded.
        this.testCase.addTestDebugListener(testDebugListener);
        this.testCase.getTestSuite().addTestSuiteListener(testCaseListener);
        // The breakpoint renderer and mouse adapter both get the table and the test case, so
        // clicks and drawing in column 0 work on the same test case.
        breakPointsTable.getColumnModel().getColumn(0).setCellRenderer(new BreakPointIconRenderer(breakPointsTable, testCase));
        breakPointsTable.addMouseListener(new BreakPointMouseAdapter(breakPointsTable, testCase));
    }

    /**
     * Draws a step cell as a label with the step's icon and label text, using the row number
     * directly as the step index in the test case.
     */
    private static class InternalTestStepCellRenderer extends SBTable.SBTableCellRenderer {
        WsdlTestCase testCase;

        InternalTestStepCellRenderer(SBTable table, WsdlTestCase testCase) {
            super(table);
            this.testCase = testCase;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // The base renderer is called only to obtain selection-aware colours; its component is
            // not returned, and its colours are copied onto the new label.
            Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            WsdlTestStep testStep = testCase.getTestStepAt(row);
            SBLabel label = SBLabelFactory.createLabelWithIcon(testStep.getIcon())
                    .build();
            label.setText(testStep.getLabel());
            // This gives an 8-pixel left inset so the text does not touch the cell edge.
            label.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
            label.setOpaque(true);
            Color background = result.getBackground();
            label.setBackground(background);
            Color foreground = result.getForeground();
            label.setForeground(foreground);

            return label;
        }
    }

    /**
     * Renders column 2. Only the row equal to stepIndex shows the arrow icon; every other row gets
     * the plain base component. stepIndex is 0 until setStepIcon is called.
     */
    private static class InternalProgressIconRenderer extends SBTable.SBTableCellRenderer {
        String iconPath;
        int stepIndex;

        public InternalProgressIconRenderer(SBTable table) {
            super(table);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            JComponent result = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (row == stepIndex) {
                SBLabel label = SBLabelFactory.createLabelWithIcon(STEP_ONGOING_IMAGE_ICON).build();
                label.setOpaque(true);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                // The label copies the base component's border and background so the marked row
                // keeps the table's selection look.
                label.setBorder(result.getBorder());
                label.setBackground(result.getBackground());
                return label;
            } else {
                return result;
            }
        }

        /**
         * This must be called before the renderer is installed and the table repainted. stepIndex
         * is compared with view rows, which equal step indices because sorting is disabled.
         */
        public void setStepIcon(String path, int stepIndex) {
            this.iconPath = path;
            this.stepIndex = stepIndex;
        }
    }

    public class InternalTestDebugListener extends TestRunListenerAdapter {
        @Override
        public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep) {
            // A fresh renderer is built for each step. For example, when the third step starts,
            // its index 2 puts the arrow in row 2.
            InternalProgressIconRenderer iconRenderer = new InternalProgressIconRenderer(breakPointsTable);
            int stepIndex = testCase.getTestStepIndexByName(testStep.getName());
            iconRenderer.setStepIcon(STEP_ONGOING_IMAGE_PATH, stepIndex);
            breakPointsTable.getColumnModel().getColumn(2).setCellRenderer(iconRenderer);
            // Refreshing all rows repaints the whole column, so the arrow is drawn only on the
            // current row.
            breakPointsTableModel.fireTableDataChanged();
        }

        @Override
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
            // After each step the default renderer replaces the progress renderer, so no row shows
            // the arrow until the next beforeStep.
            breakPointsTable.getColumnModel().getColumn(2).setCellRenderer(new DefaultTableCellRenderer());
            breakPointsTableModel.fireTableDataChanged();
        }
    }

    public void release() {
        testCase.removeTestDebugListener(testDebugListener);
        testCase.getTestSuite().removeTestSuiteListener(testCaseListener);
    }

    /**
     * Reacts only to step moves, additions and removals. Each one shifts row indices, so the whole
     * model is refreshed rather than a single row.
     */
    public class InternalTestCaseListener extends TestSuiteListenerAdapter {
        public void testStepMoved(TestStep testStep, int index, int offset) {
            breakPointsTableModel.fireTableDataChanged();
        }

        public void testStepAdded(TestStep testStep, int index) {
            breakPointsTableModel.fireTableDataChanged();
        }

        @Override
        public void testStepRemoved(TestStep testStep, int index) {
            breakPointsTableModel.fireTableDataChanged();
        }
    }
}
