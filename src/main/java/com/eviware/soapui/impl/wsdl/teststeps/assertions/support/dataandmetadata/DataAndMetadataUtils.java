/*
 * Static helpers for the assertion tables: a row foreground color by failure, the operator
 * inversion that maps between the column and stored forms, and a combo-box cell editor for the
 * operator column.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.common.cellrenderer.CellRendererStyle;

import java.awt.Color;
import java.awt.Component;

import javax.annotation.Nullable;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class DataAndMetadataUtils {

    public static Color getTableRowForegroundColor(boolean isFailed) {
        return isFailed ? GlobalStyles.Assertion.FAILED_SMART_ASSERTION_VALUE_COLOR : CellRendererStyle.FONT_COLOR;
    }

    public static boolean needsToInvertOperator(){
        return true;
    }

    @Nullable
    public static DataAndMetadataOperator invertAccordingToColumns(@Nullable DataAndMetadataOperator operator) {
        // Swaps the direction of the four ordering operators and passes every other operator, and
        // null, through unchanged. The mapping is its own inverse: LESS_THAN becomes GREATER_THAN
        // and, applied again, LESS_THAN.
        if(null!=operator && needsToInvertOperator()){
            switch (operator){
                case GREATER_THAN: return DataAndMetadataOperator.LESS_THAN;
                case LESS_THAN: return DataAndMetadataOperator.GREATER_THAN;
                case LESS_OR_EQUALS_THAN: return DataAndMetadataOperator.GREATER_OR_EQUALS_THAN;
                case GREATER_OR_EQUALS_THAN: return DataAndMetadataOperator.LESS_OR_EQUALS_THAN;
            }
        }
        return operator;
    }

    public static TableCellEditor createValidationCellEditor(JComboBox<?> comboBox){
        return new DefaultCellEditor(comboBox) {

            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                final JComboBox<?> comboBox = (JComboBox<?>) super.getTableCellEditorComponent(table, value, isSelected, row, column);

                // The JSON tree model returns "" for rows with no element, which is not an
                // operator, so the combo box selects NO_OPERATOR instead.
                if ("".equals(value)) {
                    comboBox.setSelectedItem(DataAndMetadataOperator.NO_OPERATOR);
                }

                return comboBox;
            }
        };
    }
}
