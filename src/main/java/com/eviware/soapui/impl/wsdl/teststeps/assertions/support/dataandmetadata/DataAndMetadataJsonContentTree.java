/*
 * JSON version of the assertion tree table. Its tree model starts from an empty JSON object and
 * receives the assertion content afterwards, and one shared renderer draws columns 1 to 5.
 * Apply-to-all header checkboxes sit on columns 3 and 5. They are inner classes so they can reach
 * the model, and they walk every node from the root to push the checkbox state into their column.
 * Choosing a validation operator or ticking the active box copies the current value into an empty
 * expected value for the selected leaf.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.CheckBoxCellEditor;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import javax.swing.JComboBox;

import org.apache.commons.lang3.ArrayUtils;

public class DataAndMetadataJsonContentTree extends JsonObjectTree implements AbstractContentTree {

    private static final String VALIDATION_COMBOBOX = "Validation Combobox";
    private final ApplyToAllHeaderRenderer activeColumnHeaderRenderer;
    private final ApplyToAllHeaderRenderer caseSensitiveColumnHeaderRenderer;
    private final AssertionMode assertionMode;

    public DataAndMetadataJsonContentTree(TableCellSize tableCellSize, DataAndMetadataContent messageContent, ModelItem modelItem) {
        // The model is created from an empty object node; the real content reaches it through
        // setMessageContent on the next lines.
        super(tableCellSize, new DataAndMetadataJsonTreeModel(JsonUtil.getMapper().createObjectNode()), true, modelItem);
        assertionMode = messageContent.getAssertionMode();
        getTreeTableModel().setMessageContent(messageContent);
        DataAndMetadataTableCellRenderer renderer = new DataAndMetadataTableCellRenderer(messageContent, modelItem);
        setDefaultRenderer(JsonTreeNode.class, renderer);

        // Only the column 3 header skips leaves whose path has no element in the content; the
        // column 5 header applies to every leaf.
        caseSensitiveColumnHeaderRenderer = new ApplyToAllHeaderJsonTreeRenderer(tableCellSize, 3, true);
        getColumnModel().getColumn(3).setHeaderRenderer(caseSensitiveColumnHeaderRenderer);
        activeColumnHeaderRenderer = new ApplyToAllHeaderJsonTreeRenderer(tableCellSize, 5);
        getColumnModel().getColumn(5).setHeaderRenderer(activeColumnHeaderRenderer);
        getColumnModel().getColumn(1).setCellRenderer(renderer);
        getColumnModel().getColumn(2).setCellRenderer(renderer);
        getColumnModel().getColumn(3).setCellRenderer(renderer);
        getColumnModel().getColumn(4).setCellRenderer(renderer);
        getColumnModel().getColumn(5).setCellRenderer(renderer);

        // Turned off so that a model structure change does not rebuild the columns and lose the
        // renderers, header renderers and editors set here.
        setAutoCreateColumnsFromModel(false);

        setValidationColumnCellEditor();
        setActiveColumnCellEditor();
    }

    @Override
    public DataAndMetadataJsonTreeModel getTreeTableModel() {
        return (DataAndMetadataJsonTreeModel) super.getTreeTableModel();
    }

    @Override
    public void release() {
        getTreeTableModel().release();
    }

    private void setValidationColumnCellEditor() {
        Object[] operators = DataAndMetadataOperator.values();
        // In received-metadata mode the data-type operator is left out of the choices;
        // removeElement returns a new array without that entry.
        if (assertionMode == AssertionMode.RECEIVED_METADATA) {
            operators = ArrayUtils.removeElement(DataAndMetadataOperator.values(), DataAndMetadataOperator.IS_DATA_TYPE);
        }

        // Every action on the combo box runs populateExpectedValueField, so choosing an operator
        // fills an empty expected value.
        JComboBox<?> validationComboBox = SBComboBoxFactory.small()
                .items(operators)
                .accessibleName(VALIDATION_COMBOBOX)
                .actionListener(e -> populateExpectedValueField())
                .build();

        getColumnModel().getColumn(1).setCellEditor(DataAndMetadataUtils.createValidationCellEditor(validationComboBox));
    }

    private void setActiveColumnCellEditor() {
        // Only ticking the active box fills the expected value; unticking it leaves column 2
        // unchanged.
        getColumnModel().getColumn(5).setCellEditor(new CheckBoxCellEditor() {
            @Override
            public void onEditorValueChanged(boolean isSelected) {
                if (isSelected) {
                    populateExpectedValueField();
                }
            }
        });
    }

    /**
     * Copies the current value in column 4 into column 2 for the selected leaf, but only when
     * column 2 holds null; an existing value, even an empty one, is kept. For example, a current
     * value of 42 with no expected value sets it to 42, and a current value of ? sets it to the
     * empty string.
     */
    private void populateExpectedValueField() {
        JsonTreeNode tn = getSelectedTreeNode();
        if (tn == null || !tn.isLeaf()) {
            return;
        }

        String value = String.valueOf(getTreeTableModel().getValueAt(tn, 4));
        if (value != null) {
            Object currentObj = getTreeTableModel().getValueAt(tn, 2);
            String currentStr = currentObj == null ? null : String.valueOf(currentObj);
            if (currentStr == null) {
                if (!"?".equals(value)) {
                    getTreeTableModel().setValueAt(value, tn, 2);
                } else {
                    getTreeTableModel().setValueAt("", tn, 2);
                }
            }
        }
    }

    /**
     * Goes through setInitialSelection and not doClick, so onSelectionChange never runs and the
     * model's default case sensitivity is left as it was.
     */
    @Override
    public void setAllSelected() {
        caseSensitiveColumnHeaderRenderer.setInitialSelection();
        activeColumnHeaderRenderer.setInitialSelection();
    }

    private class ApplyToAllHeaderJsonTreeRenderer extends ApplyToAllHeaderRenderer {

        public ApplyToAllHeaderJsonTreeRenderer(TableCellSize tableCellSize, int treeColumnIndex) {
            this(tableCellSize, treeColumnIndex, false);
        }

        public ApplyToAllHeaderJsonTreeRenderer(TableCellSize tableCellSize, int treeColumnIndex, boolean ignoreNonExistentNodes) {
            super(tableCellSize, DataAndMetadataJsonContentTree.this, treeColumnIndex, ignoreNonExistentNodes);
        }

        /**
         * Only leaves are changed. Column 3 sets case sensitivity to true and column 5 enables the
         * element, both without recomparing, and any other column index does nothing.
         */
        @Override
        protected void initTreeNodeSelected(OutlineTreeNode treeNode) {
            JsonTreeNode jsonTreeNode = (JsonTreeNode) treeNode;
            if (jsonTreeNode.isLeaf()) {
                if (getTreeColumnIndex() == 3) {
                    getTreeTableModel().setCaseSensitiveWithoutRecomparing(jsonTreeNode, true);
                } else if (getTreeColumnIndex() == 5) {
                    getTreeTableModel().enableElementWithoutRecomparing(treeNode);
                }
            }
        }

        @Override
        protected void onSelectionChange( boolean isSelected ) {
            // Only the column 3 header updates the model's default case sensitivity, setting it to
            // the new checkbox state.
            if( getTreeColumnIndex() != 3 ) {
                return;
            }

            DataAndMetadataJsonTreeModel treeModel = getTreeTableModel();
            treeModel.setCaseSensitiveByDefault(isSelected);
        }

        @Override
        protected void initChildrenSelected(OutlineTreeNode parentTreeNode) {
            // Recursion covers the whole subtree depth first, and initTreeNodeSelected skips the
            // nodes that are not leaves.
            for (int i = 0; i < parentTreeNode.getChildCount(); i++) {
                JsonTreeNode treeNode = (JsonTreeNode) parentTreeNode.getChild(i);
                initTreeNodeSelected(treeNode);
                initChildrenSelected(treeNode);
            }
        }

        @Override
        protected void setChildrenSelected(OutlineTreeNode parentTreeNode) {
            for (int i = 0; i < parentTreeNode.getChildCount(); i++) {
                JsonTreeNode treeNode = (JsonTreeNode) parentTreeNode.getChild(i);
                if (treeNode.isLeaf()) {
                    DataAndMetadataJsonTreeModel treeTableModel = getTreeTableModel();
                    if (!isIgnoreNonExistentNodes()
                            || treeTableModel.getMessageContent().getByPath(treeNode.getJsonPath()) != null) {
                        treeTableModel.setValueAt(checkBox.isSelected(), treeNode, getTreeColumnIndex());
                    }
                }
                // Every child, leaf or not, is recursed into, so leaves under nested objects and
                // arrays are reached too.
                setChildrenSelected(treeNode);
            }
        }

        @Override
        protected OutlineTreeNode getRootNode() {
            return getTreeTableModel().getRootNode();
        }
    }
}
