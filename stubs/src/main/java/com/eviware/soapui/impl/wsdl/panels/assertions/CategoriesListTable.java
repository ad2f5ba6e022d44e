// Stand-in for the host platform's list of the catalogue's sections; only the selectable rows can be chosen.
package com.eviware.soapui.impl.wsdl.panels.assertions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class CategoriesListTable extends JTable {
    private boolean selectable = true;
    private List<Integer> selectableIndexes = new ArrayList<>();

    public CategoriesListTable(AssertionCategoriesTableModel model) {
        super(model);
        setTableHeader(null);
        setShowGrid(false);
        setSelectionModel(new DefaultListSelectionModel() {
            @Override
            public void setSelectionInterval(int index0, int index1) {
                if (isRowSelectable(index1)) {
                    super.setSelectionInterval(index1, index1);
                }
            }
        });
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private boolean isRowSelectable(int row) {
        return selectable && (selectableIndexes.isEmpty() || selectableIndexes.contains(row));
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (!selectable) {
            clearSelection();
        }
        repaint();
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * A copy of the rows that can be chosen; all rows when it is empty.
     */
    public List<Integer> getSelectableIndexes() {
        if (selectableIndexes.isEmpty()) {
            List<Integer> all = new ArrayList<>();
            for (int row = 0; row < getRowCount(); row++) {
                all.add(row);
            }
            return all;
        }
        return new ArrayList<>(selectableIndexes);
    }

    public void setSelectableIndexes(List<Integer> selectableIndexes) {
        this.selectableIndexes = new ArrayList<>(selectableIndexes);
        repaint();
    }
}
