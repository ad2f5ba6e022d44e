// Stand-in for the host platform's spreadsheet clipboard of a table: Ctrl+C copies the selected cells, Ctrl+V pastes rows.
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Cells travel as text, a tab between the cells of a row and a line break between rows, as spreadsheets copy them.
 */
public class ExcelAdapter {
    private final JTable table;

    public ExcelAdapter(JTable table) {
        this.table = table;
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "excelCopy");
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), "excelPaste");
        table.getActionMap().put("excelCopy", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                copy();
            }
        });
        table.getActionMap().put("excelPaste", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                paste();
            }
        });
    }

    public void copy() {
        StringBuilder text = new StringBuilder();
        for (int row : table.getSelectedRows()) {
            int[] columns = table.getSelectedColumns();
            for (int c = 0; c < columns.length; c++) {
                Object value = table.getValueAt(row, columns[c]);
                text.append(c == 0 ? "" : "\t").append(value == null ? "" : value);
            }
            text.append('\n');
        }
        StringSelection selection = new StringSelection(text.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    /**
     * The pasted rows start at the first selected cell; cells beyond the table's end are left out.
     */
    public void paste() {
        int startRow = Math.max(table.getSelectedRow(), 0);
        int startColumn = Math.max(table.getSelectedColumn(), 0);
        String text;
        try {
            text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return;
        }
        String[] lines = text.split("\r?\n");
        for (int r = 0; r < lines.length && startRow + r < table.getRowCount(); r++) {
            String[] cells = lines[r].split("\t", -1);
            for (int c = 0; c < cells.length && startColumn + c < table.getColumnCount(); c++) {
                if (table.isCellEditable(startRow + r, startColumn + c)) {
                    table.setValueAt(cells[c], startRow + r, startColumn + c);
                }
            }
        }
    }
}
