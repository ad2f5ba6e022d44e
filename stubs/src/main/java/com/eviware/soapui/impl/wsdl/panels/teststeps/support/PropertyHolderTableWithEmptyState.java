// Stand-in for the host platform's properties table of a holder over a given table model, with a toolbar whose
// actions follow the selected row; subclasses add actions and a column of check boxes.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.welvitro.soapui.ui.components.toolbar.CustomJXToolbar;

import java.awt.BorderLayout;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class PropertyHolderTableWithEmptyState extends JPanel {
    protected final TestPropertyHolder holder;
    protected final JTable propertiesTable;
    private final AbstractTableModel propertiesModel;
    /**
     * The host's own property actions; the stand-in offers none, so they stay null.
     */
    protected AbstractAction togglePropertyEncryptionAction;
    protected AbstractAction movePropertyUpAction;
    protected AbstractAction movePropertyDownAction;
    protected AbstractAction removePropertyAction;

    public PropertyHolderTableWithEmptyState(TestPropertyHolder holder, AbstractTableModel tableModel, String helpUrl) {
        super(new BorderLayout());
        this.holder = holder;
        this.propertiesModel = tableModel;
        propertiesTable = new PropertyHolderTable.PropertiesHolderJTable(tableModel);
        if (isPropertyTableWithCheckBoxes()) {
            initCheckBoxColumn();
        }
        propertiesTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                updateActionsToolbar(propertiesTable.getSelectedRow());
            }
        });
        add(buildToolbar(), BorderLayout.NORTH);
        add(new JScrollPane(propertiesTable), BorderLayout.CENTER);
        updateActionsToolbar(propertiesTable.getSelectedRow());
    }

    protected JXToolBar buildToolbar() {
        return new CustomJXToolbar();
    }

    protected void updateActionsToolbar(int selectedRow) {
    }

    public AbstractTableModel getPropertiesModel() {
        return propertiesModel;
    }

    public JTable getPropertiesTable() {
        return propertiesTable;
    }

    protected String getPropertyNameAtRow(int row) {
        return (String) propertiesModel.getValueAt(row, getNameColumnIndex());
    }

    protected boolean isPropertyTableWithCheckBoxes() {
        return false;
    }

    protected void initCheckBoxColumn() {
    }

    protected int getNameColumnIndex() {
        return 0;
    }

    protected int getValueColumnIndex() {
        return 1;
    }

    protected int getCheckBoxColumnIndex() {
        return -1;
    }

    public void release() {
        UISupport.stopCellEditing(propertiesTable);
    }
}
