// Stand-in for the host platform's design-kit table: rows sized for the cell size, optional horizontal lines.
package com.welvitro.ready.ui.components.designkit.tables;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class SBTable extends JTable {
    public SBTable(TableCellSize cellSize, TableModel model, boolean showHorizontalLines) {
        super(model);
        applyCellSize(this, cellSize);
        setShowHorizontalLines(showHorizontalLines);
        setShowVerticalLines(false);
        setIntercellSpacing(new Dimension(0, showHorizontalLines ? 1 : 0));
        setFillsViewportHeight(true);
    }

    public SBTable(TableCellSize cellSize, TableModel model) {
        this(cellSize, model, true);
    }

    /**
     * The design kit's cell renderer, with the padding of the table's cells.
     */
    public static class SBTableCellRenderer extends DefaultTableCellRenderer {
        public SBTableCellRenderer(SBTable table) {
            setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
        }
    }

    static void applyCellSize(JTable table, TableCellSize size) {
        TableCellSize.SizeConfig config = size.getSizeStyleConfig();
        if (config.height() > 0) {
            table.setRowHeight(config.height());
        }
        if (config.font() != null) {
            table.setFont(config.font());
        }
    }
}
