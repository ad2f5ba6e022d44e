/*
 * Renders the expected-value cell. Leaves with a presence or emptiness operator show a fixed
 * description in a label, leaves with any other real operator get the inherited cell panel, and
 * everything else gets an empty label. The leaf flag and operator are instance state, so the
 * caller sets both before each render call. The label takes the table's selection or normal
 * colors.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.soapui.ui.common.cellrenderer.CommonTableGetDataCell;

import jakarta.validation.constraints.NotNull;

import java.awt.Component;

import javax.annotation.Nullable;
import javax.swing.JLabel;
import javax.swing.JTable;

public class ValidValueCellRenderer extends CommonTableGetDataCell {
    private static final String EXISTS_OPERATOR_EXPECTED_VALUE = "validates the existence of the node";
    private static final String NOT_EXISTS_OPERATOR_EXPECTED_VALUE = "validates the non-existence of the node";
    private static final String EMPTY_OPERATOR_EXPECTED_VALUE = "validates the value is empty";
    private static final String NOT_EMPTY_OPERATOR_EXPECTED_VALUE = "validates the value is not empty";

    private boolean leaf;
    /**
     * Never null, because the setter maps null to NO_OPERATOR, so the render checks can compare
     * against it directly.
     */
    private DataAndMetadataOperator operator = DataAndMetadataOperator.NO_OPERATOR;


    /**
     * One label reused for every cell; opaque so the background colors set during rendering are
     * painted.
     */
    private JLabel validValueLabel;

    public ValidValueCellRenderer(ModelItem modelItem) {
        super(modelItem, UISupport.getEditorFont());
        validValueLabel = new JLabel();
        validValueLabel.setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Non-leaf rows and leaves with NO_OPERATOR fall to the cleared label.
        if (isLeaf() && operator != DataAndMetadataOperator.NO_OPERATOR) {
            if (operator == DataAndMetadataOperator.EXISTS) {
                validValueLabel.setText(EXISTS_OPERATOR_EXPECTED_VALUE);
                validValueLabel.setToolTipText(EXISTS_OPERATOR_EXPECTED_VALUE);
            } else if (operator == DataAndMetadataOperator.NOT_EXISTS) {
                validValueLabel.setText(NOT_EXISTS_OPERATOR_EXPECTED_VALUE);
                validValueLabel.setToolTipText(NOT_EXISTS_OPERATOR_EXPECTED_VALUE);
            } else if (operator == DataAndMetadataOperator.EMPTY) {
                validValueLabel.setText(EMPTY_OPERATOR_EXPECTED_VALUE);
                validValueLabel.setToolTipText(EMPTY_OPERATOR_EXPECTED_VALUE);
            } else if (operator == DataAndMetadataOperator.NOT_EMPTY) {
                validValueLabel.setText(NOT_EMPTY_OPERATOR_EXPECTED_VALUE);
                validValueLabel.setToolTipText(NOT_EMPTY_OPERATOR_EXPECTED_VALUE);
            } else {
                // Any other operator uses the inherited panel, with the value's text passed
                // through nullIfEmtpy as the tooltip and square corners. The value must not be
                // null here, since toString is called on it.
                SBPanel panel = (SBPanel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                panel.setToolTipText(StringUtils.nullIfEmtpy(value.toString()));
                panel.setArcRadius(0);
                return panel;
            }
        } else {
            validValueLabel.setText("");
            validValueLabel.setToolTipText(null);
        }
        // Colors are applied only to the label; the panel branch has already returned.
        if (isSelected) {
            validValueLabel.setBackground(table.getSelectionBackground());
            validValueLabel.setForeground(table.getSelectionForeground());
        } else {
            validValueLabel.setBackground(table.getBackground());
            validValueLabel.setForeground(table.getForeground());
        }
        return validValueLabel;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    @NotNull
    public DataAndMetadataOperator getOperator() {
        return operator;
    }

    public void setOperator(@Nullable DataAndMetadataOperator operator) {
        this.operator = operator == null ? DataAndMetadataOperator.NO_OPERATOR : operator;
    }
}
