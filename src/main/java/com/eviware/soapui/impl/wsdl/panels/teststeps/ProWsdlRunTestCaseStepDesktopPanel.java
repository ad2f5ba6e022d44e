/*
 * Swaps the String cell editor of the run-test-case step's properties table for a design-kit text
 * cell. Before the swap, PropertyExpansionUI.addGetDataMenuItem adds a get-data menu item to the
 * cell for this step, so that menu is available while a value is being edited.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCell;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCellFactory;

import javax.swing.DefaultCellEditor;

public class ProWsdlRunTestCaseStepDesktopPanel extends WsdlRunTestCaseStepDesktopPanel {

    public ProWsdlRunTestCaseStepDesktopPanel(WsdlRunTestCaseTestStep modelItem) {
        super(modelItem);
    }

    @Override
    protected PropertyHolderTable createPropertiesTable() {
        PropertyHolderTable propertiesTable = super.createPropertiesTable();
        SBTextCell textCell = SBTextCellFactory.createTextCell().build();
        PropertyExpansionUI.addGetDataMenuItem(textCell,getModelItem());
        // The default editor applies to every column whose class is reported as String; columns of
        // other classes keep the editors the base table gave them.
        propertiesTable.getPropertiesTable().setDefaultEditor(String.class, new DefaultCellEditor(textCell));
        return propertiesTable;
    }
}
