// Stand-in for the host platform's table column that shows an edit link in each row; a click on it runs the
// renderer's edit for that row.
package com.eviware.soapui.support.components;

import com.eviware.soapui.model.Releasable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public abstract class EditColumnRenderer extends DefaultTableCellRenderer implements Releasable {
    private final JTable table;
    private final String label;
    private final MouseAdapter clickListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            int row = table.rowAtPoint(e.getPoint());
            if (row >= 0 && table.columnAtPoint(e.getPoint()) == table.convertColumnIndexToView(column)) {
                edit(row);
            }
        }
    };
    private final int column;

    protected EditColumnRenderer(JTable table, int column, String label) {
        this.table = table;
        this.column = column;
        this.label = label;
        table.addMouseListener(clickListener);
    }

    /**
     * Runs when the user clicks the link of the row (a view index).
     */
    protected abstract void edit(int row);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component component = super.getTableCellRendererComponent(table, label, isSelected, hasFocus, row, column);
        component.setForeground(isSelected ? table.getSelectionForeground() : Color.BLUE);
        component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return component;
    }

    @Override
    public void release() {
        table.removeMouseListener(clickListener);
    }
}
