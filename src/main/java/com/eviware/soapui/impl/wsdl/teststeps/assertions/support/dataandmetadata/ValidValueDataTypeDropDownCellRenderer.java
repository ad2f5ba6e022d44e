/*
 * Renders a table cell holding a data type as a drop-down, showing the NULL data type's name when
 * the cell value's text is empty and giving the cell a fixed tooltip.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataType;
import com.welvitro.soapui.ui.common.cellrenderer.DropDownTableCellRenderer;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

public class ValidValueDataTypeDropDownCellRenderer extends DropDownTableCellRenderer {
    private static final String DATA_TYPE_TOOLTIP = "Choose Data Type";

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        // An empty string maps to the NULL type's name; value must be non-null or toString throws.
        String selectedValue = "".equals(value.toString()) ? DataType.NULL.getName() : value.toString();
        Component component = super.getTableCellRendererComponent(table, selectedValue, isSelected, hasFocus, row, column);
        if (component instanceof JComponent) {
            ((JComponent) component).setToolTipText(DATA_TYPE_TOOLTIP);
        }
        return component;
    }
}
