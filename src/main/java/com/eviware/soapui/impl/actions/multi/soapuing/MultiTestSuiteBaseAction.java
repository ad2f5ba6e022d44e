/*
 * An abstract multi-selection action for test suites. perform keeps only the selected items that
 * are WsdlTestSuitePro, stores them in the shared testSuiteProList, and then hands control to the
 * subclass's showDialog. The nested dialog base holds a titled border and builds a two-column
 * table of suite name and owning project name. That table's model reads the same list on every
 * call, so perform must fill the list before a dialog builds and shows its source panel.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.actions.multi.MultiBaseDialog;
import com.eviware.soapui.impl.actions.multi.MultiBaseDialogTableCellRenderer;
import com.eviware.soapui.impl.actions.multi.MultiBaseDialogTableHeaderRenderer;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public abstract class MultiTestSuiteBaseAction extends MultiBaseAction {

    /**
     * Preferred width of the Name column; AUTO_RESIZE_LAST_COLUMN in buildSourcePanel hands any
     * spare width to the Project column.
     */
    private static final int SOURCE_TABLE_FIRST_COLUMN_PREFERRED_WIDTH = 60; //px

    /**
     * Created on the first perform, then cleared and refilled on each later one. The dialogs and
     * SourceTableModel read it by index and never copy it.
     */
    protected List<WsdlTestSuitePro> testSuiteProList;


    public MultiTestSuiteBaseAction(String id, String name, String description) {
        super(id, name, description);
    }


    /**
     * Runs only after testSuiteProList has been filled; param arrives unchanged from perform.
     */
    protected abstract void showDialog(Object param);

    /**
     * Items for which applies is false are skipped without notice. For example, a selection of two
     * suites and one project leaves a list of two. If nothing applies, the list is empty and
     * showDialog still runs.
     */
    public void perform(ModelItem[] targets, Object param) {
        if( testSuiteProList == null ) {
            testSuiteProList = new ArrayList<>();
        }
        // The same list object is reused rather than replaced, so any model built over it sees the
        // new contents.
        testSuiteProList.clear();
        for (ModelItem curElem: targets) {
            if( applies(curElem)) {
                testSuiteProList.add( (WsdlTestSuitePro)curElem );
            }
        }

        showDialog(param);
    }


    @Override
    public boolean applies(ModelItem target) {
        // perform also uses this as its filter, which is what lets it cast each kept item to
        // WsdlTestSuitePro.
        return target instanceof WsdlTestSuitePro;
    }

    protected abstract class BaseTestSuiteDialog extends MultiBaseDialog {

        //===[ UI Components ]==============================================================================================================
        private final TitledBorder sourceTitleBorder = new TitledBorder( BorderFactory.createLineBorder(GlobalStyles.Common.BORDER_COLOR_SELECTED), "" );

        BaseTestSuiteDialog( Frame parent, String caption ) {
            super( parent, caption );
            setSize(570, 380);
            setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        }

        public void setSourceManagerCaption( String sourceManagerCaption ) {
            sourceTitleBorder.setTitle(sourceManagerCaption);
        }

        protected TitledBorder getTitledBorder() {
            return sourceTitleBorder;
        }


        /**
         * Each call builds a new table and model over the current list, so it should run after
         * perform has filled the list.
         */
        protected JPanel buildSourcePanel() {
            JTable sourceTable = new JTable( new SourceTableModel() );
            // Column 0 is the suite Name column of SourceTableModel.
            sourceTable.getColumnModel().getColumn(0).setPreferredWidth(SOURCE_TABLE_FIRST_COLUMN_PREFERRED_WIDTH);
            sourceTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            sourceTable.setGridColor(GlobalStyles.Table.GRID_COLOR);
            sourceTable.setShowVerticalLines(false);
            sourceTable.setIntercellSpacing(new Dimension(0, 0));
            sourceTable.setBackground(GlobalStyles.Table.BACKGROUND_COLOR);
            sourceTable.getTableHeader().setDefaultRenderer(new MultiBaseDialogTableHeaderRenderer());
            MultiBaseDialogTableCellRenderer renderer = new MultiBaseDialogTableCellRenderer();
            // One renderer instance is shared by every column.
            for (int i = 0; i < sourceTable.getColumnCount(); i++) {
                sourceTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
            }
            sourceTable.setRowHeight(24);
            // With focus off, the table never takes keyboard focus and only displays the rows.
            sourceTable.setFocusable(false);

            CommonJScrollPane jHelpPane = new CommonJScrollPane(sourceTable);
            jHelpPane.setBackgroundColor(GlobalStyles.getDefaultPanelBackgroundColor());
            jHelpPane.setBorder(BorderFactory.createMatteBorder(1,1,1,1,GlobalStyles.Common.BORDER_COLOR_SELECTED));

            JPanel sourceManager = new SBPanel( new BorderLayout() );
            sourceManager.add(jHelpPane);

            return sourceManager;
        }
    }


    /**
     * Row i is testSuiteProList entry i. As an inner class it reads the outer action's list
     * directly, so its row count follows whatever perform last stored.
     */
    private class SourceTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return testSuiteProList.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Only columns 0 and 1 are ever requested, because getColumnCount returns 2.
            switch( columnIndex ) {
                case 0:
                    return testSuiteProList.get( rowIndex ).getName();
                case 1:
                    return testSuiteProList.get( rowIndex ).getProject().getName();
                default:
                    return "Unknown Value";
            }
        }

        public String getColumnName(int c) {
            switch(c) {
                case 0:
                    return "Name";
                case 1:
                    return "Project";
                default:
                    return "Unknown Column";
            }
        }
    }

}
