/*
 * Adapts a JSON outline tree to a six-column tree table in which each row's JSON path keys an
 * assertion element in a DataAndMetadataContent. Reads look up the element by path and fall back
 * to blanks or the live message value when there is none. Writes create the element on demand,
 * typed from the node's JSON type, then change it, usually ask the content to recompare, and fire
 * a structure change so the view repaints. Operators are stored in inverted form and flipped back
 * when read, so the column shows what the user picked. setMessageContent must be called before any
 * cell is read, checked or edited.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataElement;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.assertion.datametadata.DataType;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.fasterxml.jackson.databind.JsonNode;

import org.apache.commons.lang3.StringUtils;

public class DataAndMetadataJsonTreeModel extends JsonTreeModel {
    /**
     * Column of the tree node whose value is cast to JsonNode to derive a DataType, both when an
     * element is created and when the operator becomes IS_DATA_TYPE.
     */
    private final int valueColumnIndex = 1;
    private DataAndMetadataContent messageContent;
    /**
     * Case-sensitive flag applied when an operator that supports case sensitivity replaces one
     * that did not; false until setCaseSensitiveByDefault is called.
     */
    private boolean caseSensitiveByDefault;

    public DataAndMetadataJsonTreeModel(JsonNode json) {
        super(json);
    }

    public void setMessageContent(DataAndMetadataContent messageContent) {
        this.messageContent = messageContent;
    }

    public DataAndMetadataContent getMessageContent() {
        return messageContent;
    }

    @Override
    public int getColumnCount() {
        // Shares the column names with the content tree, so the header count and titles line up
        // with the indexes 0 to 5 used in the switches below.
        return AbstractContentTree.columnNames.length;
    }

    public String getColumnName(int column){
        return AbstractContentTree.columnNames[column];
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        JsonTreeNode treeNode = (JsonTreeNode) node;
        String path = treeNode.getJsonPath();
        DataAndMetadataElement element = getMessageContent().getByPath(path);

        // Operator (1) and enabled (5) are editable on any leaf, even one with no element yet,
        // because setValueAt creates it. Expected value (2) also needs an operator that takes a
        // value. Case sensitivity (3) needs an existing element whose operator supports it,
        // whether or not the node is a leaf.
        switch (column) {
            case 1:
            case 5:
                return treeNode.isLeaf();
            case 2:
                if (treeNode.isLeaf() && isValidValueEditable(element)) {
                    return true;
                }
                return false;
            case 3:
                if (element != null && DataAndMetadataOperator.isCaseSensitiveSupported(element.getOperator())) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean isValidValueEditable(DataAndMetadataElement element) {
        // A missing element counts as NO_OPERATOR, so a fresh leaf has an editable value cell;
        // only the four presence and emptiness checks lock it.
        DataAndMetadataOperator operator = (element == null) ? DataAndMetadataOperator.NO_OPERATOR : element.getOperator();
        if (operator == DataAndMetadataOperator.EXISTS || operator == DataAndMetadataOperator.NOT_EXISTS ||
                operator == DataAndMetadataOperator.EMPTY || operator == DataAndMetadataOperator.NOT_EMPTY) {
            return false;
        }
        return true;
    }

    @Override
    public Object getValueAt(Object node, int columnNumber) {
        JsonTreeNode treeNode = (JsonTreeNode) node;
        String path = treeNode.getJsonPath();
        DataAndMetadataElement element = getMessageContent().getByPath(path);
        switch (columnNumber) {
            case 0:
                return super.getValueAt(node, columnNumber);
            case 1:
                // Stored operators are inverted, so inverting again restores the chosen one:
                // GREATER_THAN picked in the column is stored as LESS_THAN and shown here as
                // GREATER_THAN. With no element the method falls through to "", which the
                // validation cell editor turns into NO_OPERATOR.
                if (element != null) {
                    return DataAndMetadataUtils.invertAccordingToColumns(element.getOperator());
                }
                break;
            case 2:
                if (element != null) {
                    // Type checks show the expected type's name. Any other operator, or a type
                    // check with no type set yet, shows the expected string, which may be null.
                    if (element.getOperator() == DataAndMetadataOperator.IS_DATA_TYPE && element.getExpectedDataType() != null) {
                        return element.getExpectedDataType().getName();
                    }
                    return element.getExpectedValue();
                }
                break;
            case 3:
                if (element == null || !element.isCaseSensitive()) {
                    return false;
                }
                return true;
            case 4:
                // For type checks this column prefers the actual data type's name. Otherwise it
                // uses the element's stored value, or evaluates the path against the current
                // message when there is no element or the value is blank, and maps null to an
                // empty string.
                if (null != element && element.getCurrentDataType() != null && element.getOperator() == DataAndMetadataOperator.IS_DATA_TYPE) {
                    return element.getCurrentDataType().getName();
                }
                String result = (element == null || StringUtils.isBlank(element.getValue())) ? getMessageContent().selectFromCurrent(path) : element.getValue();
                return result == null ? "" : result;
            case 5:
                if (element != null) {
                    return element.isEnabled();
                }
                return false;
            default:
        }
        return "";
    }

    public Class<?> getColumnClass(int column) {
        switch (column) {
            case 0:
                return super.getColumnClass(column);
            case 1:
                return DataAndMetadataOperator.class;
            case 2:
                return Object.class;
            case 3:
            case 5:
                return Boolean.class;
            default:
                return Object.class;
        }
    }

    /**
     * Creates the element if needed and enables it without a recompare, so the pass or fail state
     * stays as it was until something else triggers a comparison.
     */
    public void enableElementWithoutRecomparing(Object node) {
        JsonTreeNode treeNode = (JsonTreeNode) node;
        String path = treeNode.getJsonPath();
        DataAndMetadataElement element = addElementIfNotExist(path, treeNode);
        element.setEnabled(true);
        fireTreeStructureChanged(treeNode);
    }

    @Override
    public void setValueAt(Object value, Object node, int columnNumber) {
        JsonTreeNode treeNode = (JsonTreeNode) node;
        String path = treeNode.getJsonPath();
        // Every edit first makes sure an element exists for the path, so even a NO_OPERATOR or
        // null value briefly adds one before the case below removes it.
        DataAndMetadataElement element = addElementIfNotExist(path, treeNode);
        setValueAt(value, treeNode, columnNumber, path, element);
    }

    protected void setValueAt(Object value, JsonTreeNode treeNode, int columnNumber, String path, DataAndMetadataElement element) {
        switch (columnNumber) {
            case 1:
                if (value.equals(DataAndMetadataOperator.NO_OPERATOR)) {
                    getMessageContent().removeElement(path);
                } else {
                    // Read before setOperator so the check below can detect a switch from an
                    // operator without case-sensitivity support to one with it.
                    boolean oldCaseSensitiveSupported = DataAndMetadataOperator.isCaseSensitiveSupported(element.getOperator());
                    DataAndMetadataOperator oldOperator = element.getOperator();
                    DataAndMetadataOperator newOperator = (DataAndMetadataOperator) value;
                    element.setOperator(DataAndMetadataUtils.invertAccordingToColumns(newOperator));
                    // Must run after setOperator, because setCaseSensitiveWithoutRecomparing keeps
                    // the flag only if the element's current operator supports it. Called earlier,
                    // it would see the old operator and clear the default.
                    if (!oldCaseSensitiveSupported && DataAndMetadataOperator.isCaseSensitiveSupported(newOperator)) {
                        setCaseSensitiveWithoutRecomparing(treeNode, isCaseSensitiveByDefault());
                    }
                    // Entering IS_DATA_TYPE seeds the expected type from the node's present JSON
                    // node type.
                    if (oldOperator != newOperator && element.getOperator() == DataAndMetadataOperator.IS_DATA_TYPE) {
                        JsonNode nodeValue = (JsonNode) treeNode.getValue(valueColumnIndex);
                        element.setExpectedDataType(DataType.createByJsonNodeType(nodeValue.getNodeType()));
                    }

                    getMessageContent().recompare();
                }
                fireTreeStructureChanged(treeNode);
                break;
            case 2:
                if (value == null) {
                    getMessageContent().removeElement(path);
                } else {
                    // The editor for type checks supplies a DataType and the others supply a
                    // String, so the cast follows the stored operator.
                    if (element.getOperator() == DataAndMetadataOperator.IS_DATA_TYPE) {
                        element.setExpectedDataType((DataType) value);
                    } else {
                        element.setExpectedValue((String) value);
                    }
                    getMessageContent().recompare();
                }
                fireTreeStructureChanged(treeNode);
                break;
            case 3:
                if (DataAndMetadataOperator.isCaseSensitiveSupported(element.getOperator())) {
                    // Ignored for operators without case sensitivity. Unlike the other columns,
                    // this one fires no structure change.
                    element.setCaseSensitive((Boolean) value);
                    getMessageContent().recompare();
                }
                break;
            case 5:
                Boolean valueTrue = (Boolean) value;
                if (valueTrue) {
                    element.setEnabled(true);
                    getMessageContent().recompare();
                } else {
                    // Unchecking an element that has no expected value removes it entirely. One
                    // with a value is kept but disabled, and no recompare follows.
                    if (element.getExpectedValue() == null) {
                        getMessageContent().removeElement(path);
                    } else {
                        element.setEnabled(false);
                    }
                }
                break;
            default:
        }
    }

    /**
     * Returns the given element, or a new one added for the path when it is null.
     */
    private DataAndMetadataElement addElementIfNotExist(DataAndMetadataElement element, String path, JsonTreeNode treeNode) {
        if (element == null) {
            element = addElement(path, treeNode);
        }
        return element;
    }

    private DataAndMetadataElement addElementIfNotExist(String path, JsonTreeNode treeNode) {
        DataAndMetadataElement element = messageContent.getByPath(path);
        return addElementIfNotExist(element, path, treeNode);
    }

    private DataAndMetadataElement addElement(String path, JsonTreeNode treeNode) {
        JsonNode nodeValue = (JsonNode) treeNode.getValue(valueColumnIndex);
        // Registers the element under the path and the node's name, typed from the JSON node type
        // of the row's value.
        DataType dataType = DataType.createByJsonNodeType(nodeValue.getNodeType());
        return messageContent.addElement(path, treeNode.getNodeName(), dataType);
    }

    public void setCaseSensitiveWithoutRecomparing(JsonTreeNode treeNode, boolean value) {
        String path = treeNode.getJsonPath();
        DataAndMetadataElement element = addElementIfNotExist(path, treeNode);
        // The flag is stored true only when it is requested and the current operator supports it,
        // otherwise false; no recompare follows.
        element.setCaseSensitive(value && DataAndMetadataOperator.isCaseSensitiveSupported(element.getOperator()));
        fireTreeStructureChanged(treeNode);
    }

    public void setCaseSensitiveByDefault(boolean caseSensitiveByDefault) {
        this.caseSensitiveByDefault = caseSensitiveByDefault;
    }

    public boolean isCaseSensitiveByDefault() {
        return caseSensitiveByDefault;
    }
}
