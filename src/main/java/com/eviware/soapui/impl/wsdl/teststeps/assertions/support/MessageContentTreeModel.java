/*
 * Shows an XML tree as a table and overlays assertion settings from a MessageContent on it, using
 * each node's XPath as the key. Columns 0 and 1 come from the superclass. Columns 2 to 6 read from
 * or write to the MessageContentElement found for the node's XPath. An edit first creates that
 * element if it is absent, then changes its enabled flag, operator or expected value, and either
 * recompares the content or removes the element. Operators are flipped by invertAccordingToColumns
 * both when shown and when stored, so a value read from the table and written back keeps its
 * meaning. setMessageContent must be called before any value is read or edited.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.assertion.messagecontent.MessageContent;
import com.eviware.soapui.assertion.messagecontent.MessageContentElement;
import com.eviware.soapui.assertion.messagecontent.Operator;
import com.eviware.soapui.impl.support.xml.ProXmlUtils;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.SchemaTypeSystem;

public class MessageContentTreeModel extends XmlObjectTreeModel {
    /**
     * The three placeholders are the left value, the shown operator and the right value, in that
     * order.
     */
    private static final String CONDITION_CHECK_FAILED_MESSAGE = "The [%s] [%s] [%s] condition check failed";
    private static final String EXISTS_CONDITION_CHECK_FAILED_MESSAGE = "The [%s] condition check failed";
    private static final String NODE_MISSING_MESSAGE = "The node is missing in the response";
    /**
     * Each array index is the column number used by the switches below. The blank header at index
     * 3 is the enable checkbox column.
     */
    private static final String[] COLUMN_NAMES = {"Response", "Type", "Actual Value", "", "Validation",
            "Expected Value", "Error Message"};
    /**
     * Stays null until setMessageContent is called. getValueAt and setValueAt dereference it
     * without a check.
     */
    private MessageContent messageContent;

    public MessageContentTreeModel(SchemaTypeSystem typeSystem) {
        super(typeSystem);
    }

    public void setMessageContent(MessageContent messageContent) {
        this.messageContent = messageContent;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        XmlTreeNode treeNode = (XmlTreeNode) node;
        switch (column) {
            // Only leaf nodes can be edited, and only in the enable, operator and expected value
            // columns. This matches the renderer, which draws these columns empty for non-leaf
            // nodes.
            case 3, 4, 5:
                return ProXmlUtils.isLeaf(treeNode);
            default:
                return false;
        }
    }

    @Override
    public Object getValueAt(Object node, int columnNumber) {
        XmlTreeNode treeNode = (XmlTreeNode) node;
        // Every lookup builds the XPath with these same createXPath arguments, here and in the
        // renderer, so all of them resolve to the same key.
        String xPath = XmlUtils.createXPath(treeNode.getDomNode(), true, false);
        MessageContentElement element = messageContent.getByXpath(xPath);
        switch (columnNumber) {
            case 0, 1:
                return super.getValueAt(node, columnNumber);
            case 2:
                // If the element is missing or its stored value is blank, the value is taken from
                // messageContent.selectFromCurrent. A null result becomes an empty string.
                String result = element != null && !StringUtils.isBlank(element.getValue()) ? element.getValue()
                        : messageContent.selectFromCurrent(xPath);
                return result == null
                        ? ""
                        : result;
            case 3:
                return element != null ? element.isEnabled() : false;
            case 4:
                // The element stores the operator in the opposite direction to the display. For
                // example, a stored LESS_THAN is shown as GREATER_THAN.
                return element != null ? invertAccordingToColumns(element.getOperator()) : "";
            case 5:
                return element != null ? element.getExpectedValue() : "";
            case 6:
                // The order of checks matters. A passed element gives no text, a node with no
                // element gives the missing-node text, and only a failed element builds a
                // condition message.
                if ((element != null && element.isAssertionPassed())) {
                    return "";
                } else if (element == null) {
                    return NODE_MISSING_MESSAGE;
                } else {
                    Operator operator = element.getOperator();
                    // EXISTS and NOT_EXISTS have no values to compare, so only the operator goes
                    // into the message.
                    if (operator == Operator.EXISTS || operator == Operator.NOT_EXISTS) {
                        return String.format(EXISTS_CONDITION_CHECK_FAILED_MESSAGE, operator);
                    } else {
                        // defaultString turns a null value into an empty string, so the format
                        // never prints "null".
                        String value = StringUtils.defaultString(element.getValue());
                        String expectedValue = StringUtils.defaultString(element.getExpectedValue());
                        // needsToInvertOperator is true, so the actual value comes first and the
                        // expected value last, with the shown operator between them. For example,
                        // actual 5, expected 3 and a stored GREATER_THAN give 5, then LESS_THAN,
                        // then 3.
                        return String.format(CONDITION_CHECK_FAILED_MESSAGE,
                                needsToInvertOperator() ? value : expectedValue,
                                invertAccordingToColumns(operator),
                                needsToInvertOperator() ? expectedValue : value);
                    }
                }
            default:
                return "";
        }
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Boolean and Operator column classes tell the table what kind of cell it is dealing with.
        // All columns other than 0, 1, 3 and 4 fall back to Object.
        return switch (column) {
            case 0, 1 -> super.getColumnClass(column);
            case 3 -> Boolean.class;
            case 4 -> Operator.class;
            default -> Object.class;
        };
    }

    /**
     * Creates the element if needed and enables it. Unlike checking the box through setValueAt, it
     * does not call recompare, so the stored results stay as they were. It still fires a structure
     * change so the tree repaints.
     */
    public void enableElementWithoutRecomparing(Object node) {
        XmlTreeNode treeNode = (XmlTreeNode) node;
        String xPath = XmlUtils.createXPath(treeNode.getDomNode(), true, false);
        MessageContentElement element = addElementIfNotExist(xPath, treeNode);
        element.setEnabled(true);
        this.fireTreeStructureChanged(treeNode);
    }

    @Override
    public void setValueAt(Object value, Object node, int columnNumber) {
        XmlTreeNode treeNode = (XmlTreeNode) node;
        String xPath = XmlUtils.createXPath(treeNode.getDomNode(), true, false);
        // The element is created before the column is examined. This happens even when the edit
        // then removes it again.
        MessageContentElement element = addElementIfNotExist(xPath, treeNode);
        setValueAt(value, treeNode, columnNumber, xPath, element);
    }

    /**
     * A protected overload that receives the XPath and an element already resolved, so subclasses
     * can change how each column is applied.
     */
    protected void setValueAt(Object value, XmlTreeNode treeNode, int columnNumber, String xPath,
                              MessageContentElement element) {
        switch (columnNumber) {
            case 3:
                // Checking the box enables the element and recompares. Unchecking removes the
                // element if it has no expected value. Otherwise it only disables the element, so
                // the expected value is kept.
                if ((Boolean) value) {
                    element.setEnabled(true);
                    messageContent.recompare();
                } else {
                    if (element.getExpectedValue() == null) {
                        messageContent.removeElement(xPath);
                    } else {
                        element.setEnabled(false);
                    }
                }
                break;
            case 4:
                // Choosing NO_OPERATOR removes the element. Any other choice is inverted back into
                // stored form before recompare, which undoes the inversion applied for display.
                if (value.equals(Operator.NO_OPERATOR)) {
                    messageContent.removeElement(xPath);
                } else {
                    element.setOperator(invertAccordingToColumns((Operator) value));
                    messageContent.recompare();
                }
                // Columns 4 and 5 fire a structure change after the edit. Column 3 does not.
                fireTreeStructureChanged(treeNode);
                break;
            case 5:
                // A null expected value removes the element. A non-null value must be a String.
                if (value == null) {
                    messageContent.removeElement(xPath);
                } else {
                    element.setExpectedValue((String) value);
                    messageContent.recompare();
                }
                fireTreeStructureChanged(treeNode);
                break;
            default:
                break;

        }


    }

    /**
     * Returns the constant true, so invertAccordingToColumns always swaps the ordering operators.
     */
    public static boolean needsToInvertOperator() {
        return true;
    }

    @Nullable
    /**
     * when 'leftValue' belongs to first column and 'rightValue' belongs to second column
     * In this case {@link Operator} LESS_THAN will produce leftValue < rightValue or 1 < 2
     * User perception is that in this case {@link Operator} LESS_THAN will produce 1 > 2
     */
    public static Operator invertAccordingToColumns(@Nullable final Operator operator) {
        // Only the four ordering operators are swapped. Every other operator, and null, is
        // returned unchanged. Inverting twice gives back the original value, which is what lets
        // display and storage round-trip.
        if (operator != null && needsToInvertOperator()) {
            switch (operator) {
                case GREATER_THAN:
                    return Operator.LESS_THAN;
                case LESS_THAN:
                    return Operator.GREATER_THAN;
                case GREATER_OR_EQUALS_THAN:
                    return Operator.LESS_OR_EQUALS_THAN;
                case LESS_OR_EQUALS_THAN:
                    return Operator.GREATER_OR_EQUALS_THAN;
                default:
            }
        }
        return operator;
    }


    /**
     * Reuses an element that was already looked up, and adds one only when it is null.
     */
    private MessageContentElement addElementIfNotExist(MessageContentElement element, String xPath, XmlTreeNode treeNode) {
        if (element == null) {
            element = addElement(xPath, treeNode);
        }
        return element;
    }

    private MessageContentElement addElementIfNotExist(String xPath, XmlTreeNode treeNode) {
        MessageContentElement element = messageContent.getByXpath(xPath);
        return addElementIfNotExist(element, xPath, treeNode);
    }

    /**
     * The type name is the schema type's short Java name and the numeric flag is its isNumeric
     * result. Without a schema type, these are an empty string and false.
     */
    private MessageContentElement addElement(String xPath, XmlTreeNode treeNode) {
        return messageContent.addElement(xPath,
                treeNode.getNodeName(),
                treeNode.getSchemaType() != null ? treeNode.getSchemaType().getShortJavaName() : "",
                treeNode.getSchemaType() != null ? treeNode.getSchemaType().isNumeric() : false);
    }

}
