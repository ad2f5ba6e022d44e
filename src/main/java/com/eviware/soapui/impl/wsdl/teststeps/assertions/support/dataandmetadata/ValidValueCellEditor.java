/*
 * Cell editor for the expected-value column that shows a data type combo box when the edited row's
 * element uses IS_DATA_TYPE, and otherwise delegates to a CommonTableGetDataCell.
 * getTableCellEditorComponent records the row's operator. getCellEditorValue, selectAll and
 * requestFocus read that record, so they depend on the last edit start. Only rows whose node is a
 * JsonTreeNode with a non-blank JSON path are looked up; every other row gets the delegate editor.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataElement;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.assertion.datametadata.DataType;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.soapui.ui.common.cellrenderer.CommonTableGetDataCell;

import jakarta.validation.constraints.NotNull;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;

/**
 * Allows to select data type if IS_DATA_TYPE operator is used
 */
public class ValidValueCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final String dataTypeComboboxName = "Data Type combobox";

    private final DataAndMetadataContent dataAndMetadataContent;
    private final CommonTableGetDataCell commonTableGetDataCell;
    private final SBComboBox dataTypeCombobox;
    /**
     * Operator of the row last opened for editing. It decides which component getCellEditorValue,
     * selectAll and requestFocus use. It is cleared when the edited row maps to no stored
     * element.
     */
    private DataAndMetadataOperator lastOperator;

    public ValidValueCellEditor(@NotNull DataAndMetadataContent dataAndMetadataContent, ModelItem modelItem) {
        this.commonTableGetDataCell = new CommonTableGetDataCell(modelItem);
        this.dataAndMetadataContent = dataAndMetadataContent;
        // The combo box lists every DataType and is reused across edits.
        dataTypeCombobox = SBComboBoxFactory.small().items(DataType.values()).accessibleName(dataTypeComboboxName).build();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        TreePath pathForRow = null;
        // Reset on each edit so that the previous row's operator cannot carry over into this one.
        lastOperator = null;
        // Mapping a row to a node needs the outline tree table; any other JTable gets the
        // delegate.
        if (table instanceof AbstractOutlineTreeTable) {
            AbstractOutlineTreeTable messageContentTree = (AbstractOutlineTreeTable) table;
            pathForRow = messageContentTree.getPathForRow(row);
        }
        if (pathForRow != null) {
            Object lastPathComponent = pathForRow.getLastPathComponent();
            String path = "";
            if (lastPathComponent instanceof JsonTreeNode) {
                path = ((JsonTreeNode) lastPathComponent).getJsonPath();
                if (dataAndMetadataContent != null && !StringUtils.isBlank(path)) {
                    final DataAndMetadataElement element = dataAndMetadataContent.getByPath(path);
                    if (element != null) {
                        DataAndMetadataOperator operator = element.getOperator();
                        lastOperator = operator;
                        // For IS_DATA_TYPE the combo box is preselected with the stored data type
                        // and returned in place of the text cell.
                        if (operator == DataAndMetadataOperator.IS_DATA_TYPE) {
                            dataTypeCombobox.setSelectedItem(element.getExpectedDataType());
                            return dataTypeCombobox;
                        }
                    }
                }
            }
        }
        // Reached for non-JSON nodes, blank paths, rows without an element and operators other
        // than IS_DATA_TYPE.
        return commonTableGetDataCell.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        // An IS_DATA_TYPE edit yields the chosen DataType rather than text.
        if (lastOperator == DataAndMetadataOperator.IS_DATA_TYPE) {
            return dataTypeCombobox.getSelectedItem();
        }
        return commonTableGetDataCell.getCellEditorValue();
    }

    /**
     * Text selection and focus go only to the delegate; for combo box rows both calls do nothing.
     */
    public void selectAll() {
        if (lastOperator != DataAndMetadataOperator.IS_DATA_TYPE) {
            commonTableGetDataCell.selectAll();
        }
    }

    public void requestFocus() {
        if (lastOperator != DataAndMetadataOperator.IS_DATA_TYPE) {
            commonTableGetDataCell.requestFocus();
        }
    }
}
