// Stand-in for the host platform's form component that edits a list of strings: Add, Edit and Remove beside the list.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class StringListFormComponent extends JPanel {
    private final DefaultListModel<String> listModel = new DefaultListModel<>();
    private final JList<String> list = new JList<>(listModel);
    private final JScrollPane scrollPane = new JScrollPane(list);
    private final JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));

    /**
     * editOnly: the entries can be edited but none added or removed.
     */
    public StringListFormComponent(String tooltip, boolean editOnly) {
        super(new BorderLayout(5, 0));
        list.setToolTipText(tooltip);
        add(scrollPane, BorderLayout.CENTER);
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        add(east, BorderLayout.EAST);
        if (!editOnly) {
            addButton(new AbstractAction("Add") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    String value = UISupport.prompt("Value to add", "Add", "");
                    if (value != null) {
                        listModel.addElement(value);
                    }
                }
            }, false);
        }
        addButton(new AbstractAction("Edit") {
            @Override
            public void actionPerformed(ActionEvent e) {
                int index = list.getSelectedIndex();
                if (index >= 0) {
                    String value = UISupport.prompt("Value", "Edit", listModel.get(index));
                    if (value != null) {
                        listModel.set(index, value);
                    }
                }
            }
        }, true);
        if (!editOnly) {
            addButton(new AbstractAction("Remove") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    int index = list.getSelectedIndex();
                    if (index >= 0) {
                        listModel.remove(index);
                    }
                }
            }, true);
        }
    }

    /**
     * A button beside the list; one that needs a selected entry is enabled only while there is one.
     */
    public JButton addButton(Action action, boolean requiresSelection) {
        JButton button = new JButton(action);
        if (requiresSelection) {
            button.setEnabled(false);
            list.addListSelectionListener(e -> button.setEnabled(list.getSelectedIndex() >= 0));
        }
        buttons.add(button);
        return button;
    }

    public JList<String> getList() {
        return list;
    }

    public String[] getData() {
        String[] data = new String[listModel.size()];
        listModel.copyInto(data);
        return data;
    }

    public void setData(String[] data) {
        listModel.clear();
        for (String value : data) {
            listModel.addElement(value);
        }
    }

    public void setScrollPaneSize(Dimension size) {
        scrollPane.setPreferredSize(size);
    }
}
