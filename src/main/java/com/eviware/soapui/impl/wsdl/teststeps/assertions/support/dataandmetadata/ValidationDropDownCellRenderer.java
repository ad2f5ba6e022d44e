/*
 * Renders a table cell holding a validation operator as a drop-down, showing the no-operator entry
 * when the value's text is empty, then adding a fixed tooltip and the inherited inner border.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.welvitro.soapui.ui.common.cellrenderer.DropDownTableCellRenderer;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

public class ValidationDropDownCellRenderer extends DropDownTableCellRenderer {
    private static final String OPERATOR_TOOLTIP = "Choose Operator";

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        String selectedValue = "".equals(value.toString()) ? DataAndMetadataOperator.NO_OPERATOR.toString()
                : value.toString();
        Component component = super.getTableCellRendererComponent(table, selectedValue, isSelected, hasFocus, row, column);
        // Tooltip and border are applied only when the superclass returns a Swing JComponent; any
        // other component comes back unchanged.
        if (component instanceof JComponent jComponent) {
            jComponent.setToolTipText(OPERATOR_TOOLTIP);
            jComponent.setBorder(INNER_BORDER);
        }
        return component;
    }
}
