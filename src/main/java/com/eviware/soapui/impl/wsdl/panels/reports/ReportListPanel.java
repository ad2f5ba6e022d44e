/*
 * Lists report templates in a single-selection table that can be narrowed by report type and
 * scope, and announces the chosen template as a "selected" property change. The list comes from
 * the report manager, as a project's reports or subreports, or from a list the caller passes in.
 * The table model reads straight from that list, so each method that changes it then calls
 * tableModel.update. setScopeFilter and setTypeFilter change regex filters and fire events that
 * the panel receives itself in propertyChange. A selection listener maps the chosen row back to a
 * template by name and calls setSelected.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.monitor.swingxfixes.NullablePatternFilter;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.jgoodies.binding.beans.ExtendedPropertyChangeSupport;
import com.welvitro.ready.ui.components.designkit.tables.SBXTable;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;
import com.welvitro.ready.util.RoundedCornerBorder;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;

public class ReportListPanel extends SBPanel implements PropertyChangeListener {
    /**
     * Read from UIManager once, when the class loads, so a later look-and-feel change does not
     * alter it.
     */
    private static final Color BORDER_COLOR = UIManager.getColor("roundedBorder.default.border.color");

    private WsdlProjectPro project;

    private SBXTable reportTable;
    private ArrayList<ReportTemplate> reportList = new ArrayList<>();
    private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();
    /**
     * Listeners are kept here rather than in JComponent's own support, because
     * addPropertyChangeListener and removePropertyChangeListener are overridden below.
     */
    private ExtendedPropertyChangeSupport changeSupport = new ExtendedPropertyChangeSupport(this);
    private ReportTemplate selected = null;
    /**
     * True shows reports in three columns; false shows subreports with an extra Data Source
     * column.
     */
    private boolean reportOrSubreport;
    private ReportListTableModel tableModel;
    protected String scopeTypeFilter;
    protected String reportTypeFilter;
    private NullablePatternFilter reportTypePatternFilter;
    private NullablePatternFilter reportScopePatternFilter;

    public ReportListPanel(WsdlProjectPro project, boolean reportOrSubreport, String scopeTypeFilter,
                           String reportTypeFilter) {
        super(new MigLayout("wrap", "0[grow,fill]0", "0[grow, fill]0"));
        this.reportList.clear();
        this.project = project;
        this.reportOrSubreport = reportOrSubreport;
        // True loads the project's reports and false its subreports, replacing the list just
        // cleared.
        if (reportOrSubreport) {
            this.reportList = this.reportManager.getReportsListForProject(project);
        } else {
            reportList = this.reportManager.getSubReportsListForProject(project);
        }
        this.scopeTypeFilter = scopeTypeFilter;
        this.reportTypeFilter = reportTypeFilter;
        // The panel listens to its own events so that filter changes refresh the table.
        addPropertyChangeListener(this);
        init();
    }

    public ReportListPanel(ArrayList<ReportTemplate> reports, boolean reportOrSubreport, String scopeTypeFilter,
                           String reportTypeFilter) {
        super(new MigLayout("wrap", "0[grow,fill]0", "0[grow, fill]0"));
        this.reportList.clear();
        // Copies the given templates into the panel's own list instead of keeping the caller's
        // list.
        reportList.addAll(reports);
        this.reportOrSubreport = reportOrSubreport;
        if (reportOrSubreport) {
            reportList = this.reportManager.getReportsListForProject(project);
        }
        this.scopeTypeFilter = scopeTypeFilter;
        this.reportTypeFilter = reportTypeFilter;
        addPropertyChangeListener(this);
        init();
    }

    private void init() {
        this.tableModel = new ReportListTableModel();

        reportTable = new SBXTable(TableCellSize.SMALL, tableModel);
        reportTable.setBorder(BorderFactory.createEmptyBorder());

        // Both filters start as ".*" so every row passes until setTypeFilter or setScopeFilter
        // changes them; the last argument is the model column each one tests, 1 for Report Type
        // and 2 for Scope.
        reportTypePatternFilter = new NullablePatternFilter(".*", 0, 1);
        reportTypePatternFilter.setAcceptNull(true);
        reportScopePatternFilter = new NullablePatternFilter(".*", 0, 2);
        reportScopePatternFilter.setAcceptNull(true);

        // In a FilterPipeline each filter sees only the rows the one before it passed, so a row is
        // shown only when it matches both patterns.
        final Filter[] filters = { reportTypePatternFilter, reportScopePatternFilter };
        final FilterPipeline pipeline = new FilterPipeline(filters);
        reportTable.setFilters(pipeline);

        reportTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        reportTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Clearing the selection leaves selected unchanged; only an actual row updates it.
                if (reportTable.getSelectedRow() != -1) {
                    int selectedRowIndex = reportTable.getSelectedRow();
                    if (reportTable.getRowCount() >= selectedRowIndex) {
                        // getSelectedRow gives a view index, which can differ from the model index
                        // once rows are filtered, so it is converted before the model is read.
                        selectedRowIndex = reportTable.convertRowIndexToModel(selectedRowIndex);
                    }

                    // With duplicate names the first template in the list wins, and if no name
                    // matches, selected stays as it was.
                    String name = (String) tableModel.getValueAt(selectedRowIndex, 0);

                    for (ReportTemplate report : reportList) {
                        if (report.getName().equals(name)) {
                            setSelected(report);
                            return;
                        }
                    }
                }
            }
        });

        RoundedCornerBorder tableRoundedBorder = new RoundedCornerBorder(BORDER_COLOR, 16);
        tableRoundedBorder.setBorderInsets(2, 2, 4, 2);
        CommonJScrollPane scrollPane = new CommonJScrollPane(reportTable);
        scrollPane.setBorder(tableRoundedBorder);

        SBPanel upperRightScrollbarCornerPanel = new SBPanel();
        scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, upperRightScrollbarCornerPanel);
        // Puts the corner panel back on every viewport change so the area above the vertical
        // scrollbar keeps showing it.
        scrollPane.getViewport().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, upperRightScrollbarCornerPanel);
            }
        });

        add(scrollPane);
    }

    class ReportListTableModel extends AbstractTableModel {

        @Override
        public int getColumnCount() {

            // Column 3, Data Source, exists only for subreports.
            if (reportOrSubreport) {
                return 3;
            } else {
                return 4;
            }
        }

        @Override
        public int getRowCount() {
            return reportList.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // A row index past the end of the list gives null instead of an exception.
            if (rowIndex >= reportList.size()) {
                return null;
            }

            ReportTemplate report = reportList.get(rowIndex);
            if (report == null) {
                return null;
            }

            switch (columnIndex) {
                case 0:
                    return report.getName();
                case 1:
                    return report.getReportType();
                case 2:
                    return report.getScope();
                case 3: {
                    if (!reportOrSubreport) {
                        // Null, blank and "UNKNOWN" data sources all show as "<unknown>"; for
                        // example "  " trims to "" and becomes "<unknown>", while " db1 " shows as
                        // "db1". For reports, case 3 falls through to the final return null.
                        String ds = report.getDataSource() == null ? "" : report.getDataSource().trim();
                        if ("UNKNOWN".equals(ds) || ds.length() == 0) {
                            ds = "<unknown>";
                        }
                        return ds;
                    }
                }
            }
            return null;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Every column is reported as String, so the table renders and sorts each one as text.
            return String.class;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Report Name";
                case 1:
                    return "Report Type";
                case 2:
                    return "Scope";
                case 3:
                    return "Data Source";
            }
            return null;
        }

        /**
         * Tells the table that any row may have changed; called after each change to reportList or
         * to a filter.
         */
        public void update() {
            fireTableDataChanged();
        }

    }

    public void addPropertyChangeListener(PropertyChangeListener x) {
        // The null check covers a call made before the field initializers run, such as one from a
        // superclass constructor, since this overrides the JComponent method.
        if (Objects.isNull(changeSupport)) {
            changeSupport = new ExtendedPropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(x);
    }

    public void removePropertyChangeListener(PropertyChangeListener x) {
        changeSupport.removePropertyChangeListener(x);
    }

    public ReportTemplate getSelected() {
        return selected;
    }

    private void setSelected(ReportTemplate selected) {
        ReportTemplate old = this.selected;
        this.selected = selected;
        // No event is fired when old and new are equal and not null, because PropertyChangeSupport
        // skips such changes.
        changeSupport.firePropertyChange("selected", old, selected);
    }

    public void setReportList(ArrayList<ReportTemplate> reportList) {
        // Keeps the given list itself, so later clear and addAll calls in update and addAndRefresh
        // change the caller's list too.
        this.reportList = reportList;
        tableModel.update();
    }

    public void addAndRefresh(List<ReportTemplate> updateReports) {
        // Restores the same row number after the refresh; for example, with row 4 selected, a new
        // list of 3 leaves nothing selected, while a list of 10 reselects row 4, which may now
        // hold another template. Reselecting fires the selection listener, which sets selected
        // again.
        int tmpSelRow = reportTable.getSelectedRow();
        // Empties and refills the current list object in place rather than swapping in the
        // argument.
        this.reportList.clear();

        this.reportList.addAll(updateReports);
        tableModel.update();

        if (tmpSelRow != -1) {
            int index = tmpSelRow;
            if (index < reportList.size()) {
                reportTable.getSelectionModel().setSelectionInterval(index, index);
            }
        }
    }

    public void update(List<ReportTemplate> updateReports) {
        // Same steps as addAndRefresh: remember the selected row, replace the contents in place,
        // refresh, and reselect that row if it is still within range.
        int tmpSelRow = reportTable.getSelectedRow();

        this.reportList.clear();
        this.reportList.addAll(updateReports);
        tableModel.update();

        if (tmpSelRow != -1) {
            int index = tmpSelRow;
            if (index < reportList.size()) {
                reportTable.getSelectionModel().setSelectionInterval(index, index);
            }
        }
    }

    public void removeAndRefresh(ReportTemplate report) {
        // Removal uses the template's equals; selected is cleared directly, so no "selected" event
        // is fired.
        this.reportList.remove(report);
        this.selected = null;
        tableModel.update();
    }

    public void release() {
        // Removes every listener, this panel included, so after release filter changes no longer
        // refresh the table.
        for (PropertyChangeListener listener : changeSupport.getPropertyChangeListeners()) {
            changeSupport.removePropertyChangeListener(listener);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the two filter events refresh the table; "selected" events are ignored here.
        if ("scopeTypeFilter".equals(evt.getPropertyName()) || "reportTypeFilter".equals(evt.getPropertyName())) {
            tableModel.update();
        }
    }

    public void select(ReportTemplate reportConfig) {
        if (reportConfig != null) {
            int index = -1;
            for (int cnt = 0; cnt < reportList.size(); cnt++) {
                // Matches on name, taking the first template found, then converts that model index
                // to a view index because the selection model works on view rows; the selection
                // change then reaches setSelected through the table's listener.
                if (reportConfig.getName().equals(reportList.get(cnt).getName())) {
                    index = cnt;
                    break;
                }
            }
            if (index != -1) {
                index = reportTable.convertRowIndexToView(index);
            }
            reportTable.getSelectionModel().setSelectionInterval(index, index);
        } else {
            // For null, fires "selected" with null explicitly, because the selection listener
            // ignores an empty selection.
            reportTable.getSelectionModel().clearSelection();
            setSelected(null);
        }
    }

    public void setScopeFilter(String scope) {
        String oldValue = this.scopeTypeFilter;
        this.scopeTypeFilter = scope;
        // Null and "ALL" both reset the pattern to ".*"; any other value is used as a regular
        // expression, so characters such as "." or "(" in a scope act as regex syntax. The event
        // fired afterwards makes propertyChange refresh the table.
        if (scope != null && !"ALL".equals(scope)) {
            reportScopePatternFilter.setPattern(scope, 0);
        } else {
            reportScopePatternFilter.setPattern(".*", 0);
        }
        changeSupport.firePropertyChange("scopeTypeFilter", oldValue, this.scopeTypeFilter);
    }

    public void setTypeFilter(String reportType) {
        String oldValue = this.reportTypeFilter;
        this.reportTypeFilter = reportType;
        // Same rule as setScopeFilter, applied to the Report Type column.
        if (reportType != null && !"ALL".equals(reportType)) {
            reportTypePatternFilter.setPattern(reportType, 0);
        } else {
            reportTypePatternFilter.setPattern(".*", 0);
        }
        changeSupport.firePropertyChange("reportTypeFilter", oldValue, this.reportTypeFilter);
    }
}
