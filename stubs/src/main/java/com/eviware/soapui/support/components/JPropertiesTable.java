// Stand-in for the host platform's titled table of an object's bean properties: one row a property, read
// through its getter, written through its setter when the row is editable, refreshed on property changes.
package com.eviware.soapui.support.components;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.beanutils.PropertyUtils;

public class JPropertiesTable<T> extends JPanel {
    private record Row(String caption, String name, boolean editable) {
    }

    private final List<Row> rows = new ArrayList<>();
    private final PropertiesModel tableModel = new PropertiesModel();
    private final PropertyChangeListener refresher = evt -> tableModel.fireTableDataChanged();
    private T propertyObject;

    public JPropertiesTable(String title, T propertyObject) {
        super(new BorderLayout());
        add(SBLabelFactory.createSemiboldLabel(title).build(), BorderLayout.NORTH);
        add(new JTable(tableModel), BorderLayout.CENTER);
        setPropertyObject(propertyObject);
    }

    public void addProperty(String caption, String name, boolean editable) {
        rows.add(new Row(caption, name, editable));
        tableModel.fireTableDataChanged();
    }

    public void setPropertyObject(T propertyObject) {
        if (this.propertyObject instanceof ModelItem old) {
            old.removePropertyChangeListener(refresher);
        }
        this.propertyObject = propertyObject;
        if (propertyObject instanceof ModelItem item) {
            item.addPropertyChangeListener(refresher);
        }
        tableModel.fireTableDataChanged();
    }

    public T getPropertyObject() {
        return propertyObject;
    }

    private class PropertiesModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Property" : "Value";
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Row row = rows.get(rowIndex);
            if (columnIndex == 0) {
                return row.caption();
            }
            try {
                Object value = propertyObject == null ? null : PropertyUtils.getProperty(propertyObject, row.name());
                return value == null ? "" : value.toString();
            } catch (ReflectiveOperationException e) {
                return "";
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 1 && rows.get(rowIndex).editable();
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            try {
                PropertyUtils.setProperty(propertyObject, rows.get(rowIndex).name(), value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot set " + rows.get(rowIndex).name(), e);
            }
        }
    }
}
