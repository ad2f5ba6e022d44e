// Stand-in for the host platform's table cell editor of a path: the cell's path is edited in a small window with a
// text area under a toolbar; OK keeps the text, Cancel or closing the window drops it.
package com.eviware.soapui.security.ui;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class XPathCellRender extends AbstractCellEditor implements TableCellEditor {
    protected JDialog frame;
    protected JTextArea textArea;
    private final JLabel cell = new JLabel();

    protected JXToolBar initToolbar(JXToolBar toolbar) {
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> stopCellEditing());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> cancelCellEditing());
        toolbar.addGlue();
        toolbar.add(ok);
        toolbar.add(cancel);
        return toolbar;
    }

    private void buildFrame(Component owner) {
        frame = new JDialog(SwingUtilities.getWindowAncestor(owner), "Path");
        textArea = new JTextArea();
        frame.getContentPane().add(initToolbar(UISupport.createToolbar()), BorderLayout.NORTH);
        frame.getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
        frame.setSize(new Dimension(500, 200));
        frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelCellEditing();
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (frame == null) {
            buildFrame(table);
        }
        String text = value == null ? "" : value.toString();
        cell.setText(text);
        textArea.setText(text);
        frame.setLocationRelativeTo(table);
        SwingUtilities.invokeLater(() -> frame.setVisible(true));
        return cell;
    }

    @Override
    public Object getCellEditorValue() {
        return textArea.getText();
    }

    @Override
    public boolean stopCellEditing() {
        frame.setVisible(false);
        return super.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        frame.setVisible(false);
        super.cancelCellEditing();
    }
}
