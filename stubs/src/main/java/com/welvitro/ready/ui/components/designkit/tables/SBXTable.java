// Stand-in for the host platform's design-kit SwingX table: rows of the given cell size, filtered by a pipeline of
// column filters.
package com.welvitro.ready.ui.components.designkit.tables;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;

public class SBXTable extends JXTable {
    public SBXTable(TableCellSize size, TableModel model) {
        super(model);
        SBTable.applyCellSize(this, size);
    }

    /**
     * No row (-1, the selected row when none is) stays no row, where the sorter would refuse it.
     */
    @Override
    public int convertRowIndexToModel(int viewRowIndex) {
        return viewRowIndex == -1 ? -1 : super.convertRowIndexToModel(viewRowIndex);
    }

    /**
     * Shows only the rows that every filter of the pipeline accepts; a filter's change filters again.
     */
    public void setFilters(FilterPipeline pipeline) {
        pipeline.setChangeListener(() -> setRowFilter(rowFilter(pipeline)));
        setRowFilter(rowFilter(pipeline));
    }

    private static RowFilter<TableModel, Integer> rowFilter(FilterPipeline pipeline) {
        return new RowFilter<>() {
            @Override
            public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
                for (Filter filter : pipeline.getFilters()) {
                    if (!filter.accepts(entry.getValue(filter.getColumnIndex()))) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
