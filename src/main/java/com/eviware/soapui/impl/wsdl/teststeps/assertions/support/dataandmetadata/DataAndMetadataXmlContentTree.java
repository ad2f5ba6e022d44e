/*
 * Sets up an XML outline tree table for data-and-metadata assertions on top of a
 * DataAndMetadataXmlTreeModel, which reads and writes assertion elements in the shared
 * DataAndMetadataContent. The constructor shares one cell renderer across columns 1 to 5. It puts
 * apply-to-all header checkboxes on columns 3 and 5, an operator combo box editor on column 1 and
 * a checkbox editor on column 5. Picking an operator or ticking column 5 tries to copy the
 * selected leaf's column 4 value into its column 2 cell. The nested header renderer walks the tree
 * recursively to push a header checkbox state onto leaves.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.impl.support.xml.ProXmlUtils;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.CheckBoxCellEditor;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.views.xml.outline.XmlTreeNodeCellEditor;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import javax.swing.JComboBox;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.xmlbeans.XmlBeans;

/**
 * XmlObjectTree adapter to be used by AbstractContentTree.
 */
public class DataAndMetadataXmlContentTree extends XmlObjectTree implements AbstractContentTree {

    private static final String VALIDATION_COMBOBOX = "Validation Combobox";
    /**
     * Header for column 3, built with ignoreNonExistentNodes set, so its apply-to-all pass skips
     * leaves that have no stored element instead of creating one.
     */
    private final ApplyToAllHeaderRenderer caseSensitiveColumnHeaderRenderer;
    /**
     * Header for column 5, built without the ignore flag, so its pass writes every leaf and the
     * model creates elements as needed.
     */
    private final ApplyToAllHeaderRenderer activeColumnHeaderRenderer;

    public DataAndMetadataXmlContentTree(TableCellSize tableCellSize, final DataAndMetadataContent messageContent,
                                       final ModelItem modelItem) {
        // The model dereferences its message content in getValueAt and setValueAt, so the content
        // must be set right after construction, before any rendering.
        super(tableCellSize, new DataAndMetadataXmlTreeModel(XmlBeans.getBuiltinTypeSystem()), true);
        getTreeTableModel().setMessageContent(messageContent);
        caseSensitiveColumnHeaderRenderer = new ApplyToAllHeaderXmlTreeRenderer(tableCellSize, 3, true);
        getColumnModel().getColumn(3).setHeaderRenderer(caseSensitiveColumnHeaderRenderer);
        activeColumnHeaderRenderer = new ApplyToAllHeaderXmlTreeRenderer(tableCellSize, 5);
        getColumnModel().getColumn(5).setHeaderRenderer(activeColumnHeaderRenderer);
        DataAndMetadataTableCellRenderer cellRenderer = new DataAndMetadataTableCellRenderer(messageContent, modelItem);
        setDefaultRenderer(XmlTreeNode.class, cellRenderer);
        getColumnModel().getColumn(1).setCellRenderer(cellRenderer);
        getColumnModel().getColumn(2).setCellRenderer(cellRenderer);
        getColumnModel().getColumn(3).setCellRenderer(cellRenderer);
        getColumnModel().getColumn(4).setCellRenderer(cellRenderer);
        getColumnModel().getColumn(5).setCellRenderer(cellRenderer);
        // Turned off after the renderers and editors are installed, so that a model structure
        // change does not rebuild the columns and drop them.
        setAutoCreateColumnsFromModel(false);
        setValidationColumnCellEditor();
        setActiveColumnCellEditor();
    }

    public DataAndMetadataXmlTreeModel getTreeTableModel() {
        return (DataAndMetadataXmlTreeModel) super.getTreeTableModel();
    }

    @Override
    public void release() {
        // The model is released first, then the default XmlTreeNode editor, but only when one is
        // registered.
        getTreeTableModel().release();
        final XmlTreeNodeCellEditor cellEditor = (XmlTreeNodeCellEditor) getDefaultEditor(XmlTreeNode.class);
        if (cellEditor != null) {
            cellEditor.release();
        }
    }

    private void setValidationColumnCellEditor() {
        // IS_DATA_TYPE is removed from the choices, so this XML view cannot select it.
        final Object[] operators = ArrayUtils.removeElement(DataAndMetadataOperator.values(),
                DataAndMetadataOperator.IS_DATA_TYPE);
        final JComboBox<?> validationComboBox = SBComboBoxFactory.small()
                .items(operators)
                .accessibleName(VALIDATION_COMBOBOX)
                .actionListener(e -> populateExpectedValueField())
                .build();
        getColumnModel().getColumn(1).setCellEditor(DataAndMetadataUtils.createValidationCellEditor(validationComboBox));
    }

    private void setActiveColumnCellEditor() {
        getColumnModel().getColumn(5).setCellEditor(new CheckBoxCellEditor() {

            @Override
            public void onEditorValueChanged(boolean isSelected) {
                // Only ticking the box prefills; unticking leaves the expected value as it is.
                if (isSelected) {
                    populateExpectedValueField();
                }
            }
        });
    }

    /**
     * Copies column 4 (the current value) into column 2 (the expected value) for a selected leaf
     * when column 2 reads null. That happens only when an element exists with no expected value; a
     * node without an element reads as "" and is left alone. A current value of "?" is written as
     * "". Example: an element expecting nothing, with current value 42, gets 42; one expecting 7
     * keeps 7.
     */
    private void populateExpectedValueField() {
        final XmlTreeNode treeNode = getSelectedTreeNode();

        if (treeNode != null && ProXmlUtils.isLeaf(treeNode)) {
            final String value = String.valueOf(getTreeTableModel().getValueAt(treeNode, 4));
            if (value != null) {
                Object currentObj = getTreeTableModel().getValueAt(treeNode, 2);
                final String currentStr = currentObj == null? null : String.valueOf(currentObj);
                if (currentStr == null) {
                    if (!"?".equals(value)) {
                        getTreeTableModel().setValueAt(value, treeNode, 2);
                    } else {
                        getTreeTableModel().setValueAt("", treeNode, 2);
                    }
                }
            }
        }
    }

    @Override
    public void setAllSelected() {
        caseSensitiveColumnHeaderRenderer.setInitialSelection();
        activeColumnHeaderRenderer.setInitialSelection();
    }

    /**
     * Ties an apply-to-all header to this tree and one column index; the index decides which model
     * flag its hooks touch.
     */
    private class ApplyToAllHeaderXmlTreeRenderer extends ApplyToAllHeaderRenderer {
        public ApplyToAllHeaderXmlTreeRenderer(TableCellSize tableCellSize, final int treeColumnIndex) {
            this(tableCellSize, treeColumnIndex, false);
        }

        public ApplyToAllHeaderXmlTreeRenderer(TableCellSize tableCellSize, final int treeColumnIndex, boolean ignoreNonExistentNodes) {
            super(tableCellSize, DataAndMetadataXmlContentTree.this, treeColumnIndex, ignoreNonExistentNodes);
        }

        @Override
        protected void initTreeNodeSelected(OutlineTreeNode treeNode) {
            final XmlTreeNode xmlTreeNode = (XmlTreeNode) treeNode;
            if (ProXmlUtils.isLeaf(xmlTreeNode)) {
                if (getTreeColumnIndex() == 3) {
                    getTreeTableModel().setCaseSensitiveWithoutRecomparing(xmlTreeNode, true);
                } else if (getTreeColumnIndex() == 5) {
                    getTreeTableModel().enableElementWithoutRecomparing(xmlTreeNode);
                }
            }
        }

        @Override
        protected void onSelectionChange(boolean isSelected) {
            if (getTreeColumnIndex() != 3) {
                return;
            }
            DataAndMetadataXmlTreeModel treeModel = getTreeTableModel();
            treeModel.setCaseSensitiveByDefault(isSelected);
        }

        /**
         * Depth-first over all descendants of the given node, not including the node itself.
         */
        protected void initChildrenSelected(final OutlineTreeNode parentTreeNode) {
            for (int i = 0; i < parentTreeNode.getChildCount(); i++) {
                XmlTreeNode treeNode = (XmlTreeNode) parentTreeNode.getChild(i);
                initTreeNodeSelected(treeNode);
                initChildrenSelected(treeNode);
            }
        }

        /**
         * Pushes the header checkbox state into descendant leaves through the model's setValueAt,
         * which creates elements and recompares per leaf. With the ignore flag set, leaves whose
         * XPath has no stored element are skipped. Recursion also descends below leaves.
         */
        protected void setChildrenSelected(OutlineTreeNode parentTreeNode) {
            for (int i = 0; i < parentTreeNode.getChildCount(); i++) {
                XmlTreeNode treeNode = (XmlTreeNode) parentTreeNode.getChild(i);
                if (ProXmlUtils.isLeaf(treeNode)) {
                    final DataAndMetadataXmlTreeModel treeTableModel = getTreeTableModel();
                    final String xPath = XmlUtils.createXPath(treeNode.getDomNode(), true, false);
                    // Avoid adding non-existing nodes to tree table model
                    if (!isIgnoreNonExistentNodes() || treeTableModel.getMessageContent().getByPath(xPath) != null) {
                        treeTableModel.setValueAt(checkBox.isSelected(), treeNode, getTreeColumnIndex());
                    }
                }
                setChildrenSelected(treeNode);
            }
        }

        protected OutlineTreeNode getRootNode() {
            return getTreeTableModel().getRootNode();
        }
    }
}
