// Stand-in for the host platform's table of the properties of a holder: names and values, with add and remove
// for holders that allow them.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;
import com.welvitro.soapui.ui.components.PropertiesTable;
import com.welvitro.soapui.ui.components.toolbar.CustomJXToolbar;
import com.eviware.soapui.support.components.JXToolBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class PropertyHolderTable extends JPanel {
    private final TestPropertyHolder holder;
    private final DefaultPropertyHolderTableModel model;
    private final PropertiesHolderJTable propertiesTable;
    private final JXToolBar toolbar = new CustomJXToolbar();
    private final TestPropertyListener listener = new TestPropertyListener() {
        @Override
        public void propertyAdded(String name) {
            model.fireTableDataChanged();
        }

        @Override
        public void propertyRemoved(String name) {
            model.fireTableDataChanged();
        }

        @Override
        public void propertyRenamed(String oldName, String newName) {
            model.fireTableDataChanged();
        }

        @Override
        public void propertyValueChanged(String name, String oldValue, String newValue) {
            model.propertyValueChanged(name);
        }

        @Override
        public void propertyMoved(String name, int oldIndex, int newIndex) {
            model.fireTableDataChanged();
        }
    };

    public PropertyHolderTable(TestPropertyHolder holder) {
        super(new BorderLayout());
        this.holder = holder;
        model = createTableModel();
        propertiesTable = new PropertiesHolderJTable(model);
        holder.addTestPropertyListener(listener);
        if (holder instanceof MutableTestPropertyHolder mutable) {
            toolbar.add(new AbstractAction("Add") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    String name = UISupport.prompt("Name of the new property", "Add Property", "");
                    if (name == null || name.isBlank()) {
                        return;
                    }
                    if (mutable.hasProperty(name.trim())) {
                        UISupport.showErrorMessage("Property [" + name.trim() + "] already exists");
                        return;
                    }
                    mutable.addProperty(name.trim());
                }
            }).setToolTipText("Adds a property");
            toolbar.add(new AbstractAction("Remove") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    int row = propertiesTable.getSelectedRow();
                    if (row >= 0) {
                        UISupport.stopCellEditing(propertiesTable);
                        mutable.removeProperty(holder.getPropertyAt(row).getName());
                    }
                }
            }).setToolTipText("Removes the selected property");
        }
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(propertiesTable), BorderLayout.CENTER);
    }

    /**
     * Shows the properties again once the project has been (re)loaded.
     */
    public ProjectListener getProjectListener() {
        return new ProjectListenerAdapter() {
            @Override
            public void afterLoad(Project project) {
                model.fireTableDataChanged();
            }
        };
    }

    public JXToolBar getToolbar() {
        return toolbar;
    }

    /**
     * The width that shows the table's columns whole.
     */
    public int getMinimumRequiredWidth() {
        return propertiesTable.getPreferredSize().width;
    }

    public PropertiesHolderJTable getPropertiesTable() {
        return propertiesTable;
    }

    public TestPropertyHolder getHolder() {
        return holder;
    }

    /**
     * The model of the table; a subclass may show more about the properties.
     */
    protected DefaultPropertyHolderTableModel createTableModel() {
        return new DefaultPropertyHolderTableModel();
    }

    public void release() {
        UISupport.stopCellEditing(propertiesTable);
        holder.removeTestPropertyListener(listener);
    }

    /**
     * Draws a cell; while told to hide the value, a set value shows as a mask.
     */
    public static class PropertiesTableCellRenderer extends PropertiesTable.PropertiesTableCellRenderer {
        private static final String MASK = "\u2022\u2022\u2022\u2022\u2022\u2022";
        protected boolean needHideValue;

        public PropertiesTableCellRenderer(TableCellRenderer defaultRenderer) {
            super(defaultRenderer);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            Object shown = needHideValue && value != null && !value.toString().isEmpty() ? MASK : value;
            return super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
        }
    }

    public static class PropertiesHolderJTable extends SBTable {
        PropertiesHolderJTable(TableModel model) {
            super(TableCellSize.SMALL, model);
        }
    }

    protected class DefaultPropertyHolderTableModel extends AbstractTableModel {
        /**
         * A property's value changed.
         */
        protected void propertyValueChanged(String name) {
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return holder.getPropertyNames().length;
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Name" : "Value";
        }

        /**
         * The values are text, so the table edits them with its String editor.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return columnIndex == 1 ? String.class : super.getColumnClass(columnIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 1 || holder instanceof MutableTestPropertyHolder;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return columnIndex == 0 ? holder.getPropertyAt(rowIndex).getName() : holder.getPropertyAt(rowIndex).getValue();
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            String name = holder.getPropertyAt(rowIndex).getName();
            if (columnIndex == 1) {
                holder.getPropertyAt(rowIndex).setValue(String.valueOf(value));
            } else if (!name.equals(value) && !((MutableTestPropertyHolder) holder).renameProperty(name, String.valueOf(value))) {
                UISupport.showErrorMessage("Property [" + value + "] already exists");
            }
        }
    }
}
