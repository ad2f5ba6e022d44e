/*
 * Tree table model that maps each XML node to a DataAndMetadataElement in the shared content,
 * keyed by the XPath built from the node's DOM node. Reads return the operator, expected value,
 * case flag, current value or enabled flag by column. Writes create the element on demand, update
 * it and usually ask the content to recompare. Which cells are editable depends on the leaf status
 * and the stored operator. The case-sensitive default set by the header is applied when an
 * operator first gains case support.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataElement;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.impl.support.xml.ProXmlUtils;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.SchemaTypeSystem;

public class DataAndMetadataXmlTreeModel extends XmlObjectTreeModel {
    private DataAndMetadataContent messageContent;
    /**
     * Default applied when a leaf switches to an operator that supports case sensitivity; false
     * until the column header sets it.
     */
    private boolean caseSensitiveByDefault;

    public DataAndMetadataXmlTreeModel(SchemaTypeSystem typeSystem) {
        super(typeSystem);
    }

    public DataAndMetadataContent getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(DataAndMetadataContent messageContent) {
        this.messageContent = messageContent;
    }

    public boolean isCaseSensitiveByDefault() {
        return caseSensitiveByDefault;
    }

    public void setCaseSensitiveByDefault(boolean caseSensitiveByDefault) {
        this.caseSensitiveByDefault = caseSensitiveByDefault;
    }

    public int getColumnCount() {
        return AbstractContentTree.columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return AbstractContentTree.columnNames[column];
    }

    /**
     * Returns null when the content holds no element for the node's XPath.
     */
    @Nullable
    private DataAndMetadataElement getElement(XmlTreeNode treeNode) {
        final String xPath = XmlUtils.createXPath(treeNode.getDomNode(), true, false);
        return getMessageContent().getByPath(xPath);
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        XmlTreeNode treeNode = (XmlTreeNode) node;
        switch (column) {
            case 1:
            case 5:
                // Operator and active cells are editable on any leaf, whether or not an element
                // exists yet.
                return ProXmlUtils.isLeaf(treeNode);
            case 2:
            {
                // A leaf without an element counts as NO_OPERATOR here, so its expected value is
                // read-only until an operator is chosen.
                if (ProXmlUtils.isLeaf(treeNode) && isValidValueEditable(getElement(treeNode))) {
                    return true;
                }
                return false;
            }
            case 3:
            {
                // Requires a stored element whose operator supports case sensitivity; leaf status
                // is not checked.
                final DataAndMetadataElement element = getElement(treeNode);
                if (element != null && DataAndMetadataOperator.isCaseSensitiveSupported(element.getOperator())) {
                    return true;
                }
                return false;
            }
            default:
                return false;
        }
    }

    @Override
    public Object getValueAt(Object node, int columnNumber) {
        final XmlTreeNode treeNode = (XmlTreeNode) node;
        final String xPath = XmlUtils.createXPath(treeNode.getDomNode(), true, false);

        final DataAndMetadataElement element = getMessageContent().getByPath(xPath);
        switch (columnNumber) {
            case 0:
                return super.getValueAt(node, columnNumber);
            case 1:
                if (element != null) {
                    // The stored operator is mapped through invertAccordingToColumns for display,
                    // and setValueAt maps the chosen one the same way before storing it.
                    return DataAndMetadataUtils.invertAccordingToColumns(element.getOperator());
                }
                break;
            case 2:
                if (element != null) {
                    return element.getExpectedValue();
                }
                break;
            case 3:
                if (element != null && element.isCaseSensitive()) {
                    return true;
                }
                return false;
            case 4:
                // The element's stored value wins unless it is blank; otherwise the XPath is
                // evaluated on the current message, and a null result becomes "". Example: an
                // element whose value is "  " falls back to the selected value.
                final String result = element != null && !StringUtils.isBlank(element.getValue()) ? element.getValue()
                        : getMessageContent().selectFromCurrent(xPath);
                return result == null ? "" : result;
            case 5:
                if (element != null && element.isEnabled()){
                    return true;
                }
                return false;
        }
        // Reached for columns 1 and 2 when there is no element, and for any column number above 5.
        return "";
    }

    @Override
    public Class<?> getColumnClass(int arg0) {
        switch (arg0) {
            case 0:
                return super.getColumnClass(arg0);
            case 1:
                return DataAndMetadataOperator.class;
            case 3:
            case 5:
                return Boolean.class;
        }
        return Object.class;
    }

    /**
     * Creates the element if needed, then stores the flag only when the operator supports case
     * sensitivity, so true on an unsupported operator is stored as false. There is no recompare;
     * the change is only announced to the tree.
     */
    public void setCaseSensitiveWithoutRecomparing(XmlTreeNode treeNode, boolean value) {
        String xPath = XmlUtils.createXPath(treeNode.getDomNode(), true, false);
        DataAndMetadataElement element = addElementIfNotExist(xPath, treeNode);
        element.setCaseSensitive(value && DataAndMetadataOperator.isCaseSensitiveSupported(element.getOperator()));
        fireTreeStructureChanged(treeNode);
    }

    /**
     * Creates the element if it is missing and enables it, firing a structure change without a
     * recompare.
     */
    public void enableElementWithoutRecomparing(Object node) {
        XmlTreeNode treeNode = (XmlTreeNode) node;
        String xPath = XmlUtils.createXPath(treeNode.getDomNode(), true, false);
        DataAndMetadataElement element = addElementIfNotExist(xPath, treeNode);
        element.setEnabled(true);
        fireTreeStructureChanged(treeNode);
    }

    @Override
    public void setValueAt(Object value, Object node, int columnNumber) {
        XmlTreeNode treeNode = (XmlTreeNode) node;
        String xPath = XmlUtils.createXPath(treeNode.getDomNode(), true, false);
        // Every write makes sure an element exists first, even for writes that then remove it
        // again.
        DataAndMetadataElement element = addElementIfNotExist(xPath, treeNode);
        setValueAt(value, treeNode, columnNumber, xPath, element);
    }

    protected void setValueAt(Object value, XmlTreeNode treeNode, int columnNumber, String xPath, DataAndMetadataElement element) {

        // Columns 0 and 4 have no case, so a write there only leaves behind the element the caller
        // created.
        switch (columnNumber) {
            case 1:
                // NO_OPERATOR removes the element rather than storing it; any other value must be
                // a non-null DataAndMetadataOperator.
                if (value.equals(DataAndMetadataOperator.NO_OPERATOR)) {
                    getMessageContent().removeElement(xPath);
                } else {
                    // Read before the operator changes. Only the switch from unsupported to
                    // supported applies the default, so moving between two supported operators
                    // keeps the current flag.
                    final boolean oldCaseSensitiveSupported = DataAndMetadataOperator.isCaseSensitiveSupported(element.getOperator());
                    final DataAndMetadataOperator newOperator = (DataAndMetadataOperator) value;
                    element.setOperator(DataAndMetadataUtils.invertAccordingToColumns(newOperator));
                    if (!oldCaseSensitiveSupported && DataAndMetadataOperator.isCaseSensitiveSupported(newOperator)) {
                        setCaseSensitiveWithoutRecomparing(treeNode, isCaseSensitiveByDefault());
                    }
                    getMessageContent().recompare();
                }
                fireTreeStructureChanged(treeNode);
                break;
            case 2:
                // A null expected value removes the whole element, operator included.
                if (value == null) {
                    getMessageContent().removeElement(xPath);
                } else {
                    element.setExpectedValue((String) value);
                    getMessageContent().recompare();
                }
                fireTreeStructureChanged(treeNode);
                break;
            case 3:
                // Ignored when the operator does not support case sensitivity; this column fires
                // no tree event.
                if (DataAndMetadataOperator.isCaseSensitiveSupported(element.getOperator())) {
                    element.setCaseSensitive((Boolean) value);
                    getMessageContent().recompare();
                }
                break;
            case 5:
                // Unticking removes the element when it has no expected value, and otherwise only
                // disables it, without a recompare in either case.
                if ((Boolean)value) {
                    element.setEnabled(true);
                    getMessageContent().recompare();
                } else if (element.getExpectedValue() == null) {
                    getMessageContent().removeElement(xPath);
                } else {
                    element.setEnabled(false);
                }
        }
    }

    /**
     * Adds a new element only when the one looked up is null.
     */
    private DataAndMetadataElement addElementIfNotExist(DataAndMetadataElement element, String xPath,
                                                        XmlTreeNode treeNode) {
        if (element == null) {
            element = addElement(xPath, treeNode);
        }
        return element;
    }

    /**
     * Operators that test presence or emptiness take no expected value, and a missing element is
     * treated as NO_OPERATOR.
     */
    private boolean isValidValueEditable(@Nullable DataAndMetadataElement element) {
        DataAndMetadataOperator operator = element == null ? DataAndMetadataOperator.NO_OPERATOR : element.getOperator();
        if (operator == DataAndMetadataOperator.NO_OPERATOR ||
                operator == DataAndMetadataOperator.EXISTS
                || operator == DataAndMetadataOperator.NOT_EXISTS
                || operator == DataAndMetadataOperator.EMPTY
                || operator == DataAndMetadataOperator.NOT_EMPTY) {
            return false;
        }

        return true;
    }

    private DataAndMetadataElement addElementIfNotExist(String xPath, XmlTreeNode treeNode) {
        DataAndMetadataElement element = messageContent.getByPath(xPath);
        return addElementIfNotExist(element, xPath, treeNode);
    }

    /**
     * The numeric flag comes from the node's schema type; a node without a schema type is treated
     * as not numeric.
     */
    private DataAndMetadataElement addElement(String xPath, XmlTreeNode treeNode) {
        return messageContent.addElement(xPath,
                treeNode.getNodeName(),
                treeNode.getSchemaType() == null ? false : treeNode.getSchemaType().isNumeric());
    }
}
