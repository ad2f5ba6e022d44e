// Stand-in for the host platform's properties table widgets: the cell renderer that draws a cell with the table's
// own renderer, which subclasses adjust.
package com.welvitro.soapui.ui.components;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class PropertiesTable {
    public static class PropertiesTableCellRenderer implements TableCellRenderer {
        private final TableCellRenderer defaultRenderer;

        public PropertiesTableCellRenderer(TableCellRenderer defaultRenderer) {
            this.defaultRenderer = defaultRenderer;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            return defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
