// Stand-in for the host platform's model of the catalogue's section list: each section with its number of assertions.
package com.eviware.soapui.impl.wsdl.panels.assertions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class AssertionCategoriesTableModel extends AbstractTableModel {
    Map<String, Integer> listEntriesSet = new LinkedHashMap<>();

    public void setListEntriesSet(Map<String, Integer> listEntriesSet) {
        this.listEntriesSet = new LinkedHashMap<>(listEntriesSet);
        fireTableDataChanged();
    }

    public String getSectionName(int row) {
        return new ArrayList<>(listEntriesSet.keySet()).get(row);
    }

    @Override
    public int getRowCount() {
        return listEntriesSet.size();
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public String getColumnName(int column) {
        return "Category";
    }

    @Override
    public Object getValueAt(int row, int column) {
        String section = getSectionName(row);
        return section + " (" + listEntriesSet.get(section) + ")";
    }
}
