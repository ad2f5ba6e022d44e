/*
 * Draws the cells of a MessageContentTree row. It keeps one instance each of its labels, its
 * checkbox cell and its operator combo box, and reconfigures them on every call. For each row it
 * looks up the node's MessageContentElement by XPath to get failed, enabled, EXISTS and NOT_EXISTS
 * flags. It then picks a component by column and by whether the value is the tree node itself.
 * Failed and enabled cells are drawn red, and columns 3 to 6 are blanked for nodes that are not
 * leaves. Every case not handled here falls back to the default renderer.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.assertion.messagecontent.MessageContent;
import com.eviware.soapui.assertion.messagecontent.MessageContentElement;
import com.eviware.soapui.assertion.messagecontent.Operator;
import com.eviware.soapui.impl.support.xml.ProXmlUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;

import jakarta.validation.constraints.NotNull;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.SchemaType;

class MessageContentTreeNodeTableCellRenderer extends DefaultTableCellRenderer {
    private static final MessageSupport messages = MessageSupport.getMessages(MessageContentTreeNodeTableCellRenderer.class);

    private final MessageContent messageContent;
    /**
     * These components are shared by every cell. Each branch must reset text, tooltip and colours,
     * or values from a previously drawn cell would show through.
     */
    private JLabel typeLabel = new JLabel();
    private JLabel selectElementLabel = new JLabel();
    private JLabel expectedValueLabel = new JLabel();
    private JLabel message = new JLabel();
    private JLabel actualValue = new JLabel();
    private SelectElementCell selectElementCell = new SelectElementCell();
    /**
     * The combo box is filled with every Operator value, so any operator the model returns can be
     * selected in it.
     */
    private JComboBox operatorComboBox = SBComboBoxFactory.small()
            .items(Operator.values())
            .accessibleName("MessageContentTreeNodeTableCellRenderer.Operator").build();
    private JLabel emptyOperatorLabel = new JLabel("");

    public MessageContentTreeNodeTableCellRenderer(@NotNull MessageContent messageContent) {
        this.messageContent = messageContent;
        // JLabel is transparent by default. Making the labels opaque lets the backgrounds set
        // below, including the selection colour, actually be painted.
        this.actualValue.setOpaque(true);
        this.typeLabel.setOpaque(true);
        this.actualValue.setOpaque(true);
        this.selectElementLabel.setOpaque(true);
        this.expectedValueLabel.setOpaque(true);
        this.operatorComboBox.setToolTipText(messages.get("MessageContentTreeNodeTableCellRenderer.Operator.Tooltip"));
        this.message.setOpaque(true);
        // Turns off border painting on any button child of the combo box, such as its arrow
        // button.
        for (int i = 0; i < operatorComboBox.getComponentCount(); i++) {
            if (operatorComboBox.getComponent(i) instanceof AbstractButton) {
                ((AbstractButton) operatorComboBox.getComponent(i)).setBorderPainted(false);
            }
        }
    }


    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        TreePath pathForRow = null;
        // A row path is only available from a MessageContentTree. For any other table the method
        // goes straight to the default renderer.
        if (table instanceof MessageContentTree) {
            MessageContentTree messageContentTree = (MessageContentTree) table;
            pathForRow = messageContentTree.getPathForRow(row);
        }

        if (pathForRow != null) {
            XmlTreeNode tn = (XmlTreeNode) pathForRow.getLastPathComponent();
            // Uses the same XPath arguments as the model, so the element found here is the one the
            // model edits.
            String xPath = XmlUtils.createXPath(tn.getDomNode(), true, false);

            boolean failed = false;
            boolean enabled = false;
            boolean isExistsOperator = false;
            boolean isNotExistsOperator = false;
            // The flags stay false when there is no message content, the XPath is blank, or no
            // element exists. Such rows are drawn black and without the red failure state.
            if (messageContent != null && !StringUtils.isBlank(xPath)) {
                MessageContentElement element = messageContent.getByXpath(xPath);

                if (element != null) {
                    failed = !element.isAssertionPassed();
                    enabled = element.isEnabled();
                    isExistsOperator = element.getOperator() == Operator.EXISTS;
                    isNotExistsOperator = element.getOperator() == Operator.NOT_EXISTS;
                }
            }

            // When the cell value is the node itself, column 2 shows the node's text and column 1
            // shows its schema type. Other columns in this branch go to the default renderer.
            if (value instanceof XmlTreeNode) {
                if (column == 2) {
                    String nodeText = ((XmlTreeNode) value).getNodeText();
                    this.actualValue.setText(nodeText);
                    this.actualValue.setToolTipText(StringUtils.isNotBlank(nodeText) ? com.eviware.soapui.support.StringUtils.toHtml(nodeText, 500) : null);
                    // Red is used only when the check failed and the element is enabled. A
                    // disabled failing element is drawn black.
                    if (failed && enabled) {
                        this.actualValue.setForeground(Color.RED);
                    } else {
                        this.actualValue.setForeground(Color.BLACK);
                    }

                    this.actualValue.setBackground(isSelected ? table.getSelectionBackground() : this.getBackground());
                    return actualValue;
                } else if (column == 1) {
                    SchemaType schemaType = ((XmlTreeNode) value).getSchemaType();
                    if (schemaType != null && schemaType.getName() != null) {
                        // Primitive types get an xsd prefix. For example, a primitive type whose
                        // local name is string shows as (xsd:string), and a named type Foo shows
                        // as (Foo). A type with no name shows nothing.
                        if (schemaType.isPrimitiveType()) {
                            typeLabel.setText("(xsd:" + schemaType.getName().getLocalPart() + ")");
                        } else {
                            typeLabel.setText("(" + schemaType.getName().getLocalPart() + ")");
                        }
                    } else {
                        typeLabel.setText("");
                    }
                    typeLabel.setToolTipText(com.eviware.soapui.support.StringUtils.nullIfEmtpy(typeLabel.getText()));
                    if (failed && enabled) {
                        typeLabel.setForeground(Color.RED);
                    } else {
                        typeLabel.setForeground(Color.BLACK);
                    }
                    typeLabel.setBackground(isSelected ? table.getSelectionBackground() : this.getBackground());
                    return typeLabel;
                }

            } else {
                switch (column) {
                    case 2:
                        // In this branch column 2 holds the String that the model's getValueAt
                        // produced.
                        actualValue.setText((String) value);
                        actualValue.setToolTipText(com.eviware.soapui.support.StringUtils.nullIfEmtpy((String) value));
                        if (failed && enabled) {
                            actualValue.setForeground(Color.RED);
                        } else {
                            actualValue.setForeground(Color.BLACK);
                        }

                        actualValue.setBackground(isSelected ? table.getSelectionBackground() : this.getBackground());
                        return actualValue;

                    case 3:
                        Color backgroundColor = isSelected ? table.getSelectionBackground() : this.getBackground();
                        // Non-leaf rows get a plain label in the row background, with no checkbox,
                        // because the model allows no editing there.
                        if (!ProXmlUtils.isLeaf(tn)) {
                            // clear leaf related UI components
                            selectElementLabel.setBackground(backgroundColor);
                            return selectElementLabel;
                        }

                        // Shows the Boolean from model column 3, which is false when the node has
                        // no element.
                        selectElementCell.setSelected((Boolean) value);
                        selectElementCell.setBackground(backgroundColor);
                        return selectElementCell;

                    case 4:
                        if (ProXmlUtils.isLeaf(tn)) {
                            if (enabled) {
                                // A black border marks an enabled element, and the disabled
                                // background colour marks the rest. Both borders use an arc one
                                // less than the default.
                                operatorComboBox.setBorder(new RoundedCornerBorder(Color.BLACK, GlobalStyles.defaultBorderArc() - 1));
                            } else {
                                operatorComboBox.setBorder(new RoundedCornerBorder(GlobalStyles
                                        .defaultDisabledBackgroundColor(), GlobalStyles.defaultBorderArc() - 1));
                            }
                            // The model returns either the displayed operator or an empty string
                            // when there is no element. The empty string maps to NO_OPERATOR.
                            // Anything else is rebuilt from its string form with
                            // Operator.newInstance.
                            Operator selectedItem = "".equals(value.toString()) ? Operator.NO_OPERATOR : Operator.newInstance(value.toString());
                            operatorComboBox.setSelectedItem(selectedItem);
                            return operatorComboBox;
                        } else {
                            return emptyOperatorLabel;
                        }
                    case 5:
                        if (!ProXmlUtils.isLeaf(tn)) {
                            // clear leaf related UI components
                            expectedValueLabel.setText("");
                            expectedValueLabel.setToolTipText(null);

                        } else if (isExistsOperator) {
                            expectedValueLabel.setText(messages.get("MessageContentTreeNodeTableCellRenderer.ExistsOperator.ExpectedValue"));
                            expectedValueLabel.setToolTipText(messages.get("MessageContentTreeNodeTableCellRenderer.ExistsOperator.ExpectedValue"));
                            expectedValueLabel.setForeground(Color.GRAY);
                        } else if (isNotExistsOperator) {
                            expectedValueLabel.setText(messages.get("MessageContentTreeNodeTableCellRenderer.NotExistsOperator.ExpectedValue"));
                            expectedValueLabel.setToolTipText(messages.get("MessageContentTreeNodeTableCellRenderer.NotExistsOperator.ExpectedValue"));
                            expectedValueLabel.setForeground(Color.GRAY);
                        } else {
                            if (value != null) {
                                expectedValueLabel.setText(value.toString());
                                expectedValueLabel.setToolTipText(com.eviware.soapui.support.StringUtils.nullIfEmtpy((value.toString())));
                            } else {
                                expectedValueLabel.setText("");
                                expectedValueLabel.setToolTipText(null);
                            }

                            if (failed && enabled) {
                                expectedValueLabel.setForeground(Color.RED);
                            } else {
                                expectedValueLabel.setForeground(Color.BLACK);
                            }
                        }
                        expectedValueLabel.setBackground(isSelected ? table.getSelectionBackground() : this.getBackground());
                        // The border is dropped for disabled elements and for EXISTS, but kept for
                        // NOT_EXISTS. A black one-pixel border is created only when none is set,
                        // so an existing border is reused.
                        if (!enabled || isExistsOperator) {
                            expectedValueLabel.setBorder(null);
                        } else {
                            if (expectedValueLabel.getBorder() == null) {
                                expectedValueLabel.setBorder(BorderFactory
                                        .createMatteBorder(1, 1, 1, 1, Color.BLACK));
                            }
                        }
                        return expectedValueLabel;
                    case 6:
                        // The message is shown only for failing, enabled leaves. Rows with no
                        // element therefore show nothing, even though the model returns the
                        // missing-node text for them.
                        if (!ProXmlUtils.isLeaf(tn)) {
                            // clear leaf related UI components
                            message.setText("");
                            message.setToolTipText(null);
                        } else if (failed && enabled) {
                            message.setForeground(Color.RED);
                            message.setText((String) value);
                            message.setToolTipText(com.eviware.soapui.support.StringUtils.nullIfEmtpy((String) value));
                        } else {
                            message.setText("");
                            message.setToolTipText(null);
                            message.setForeground(Color.BLACK);
                        }

                        message.setBackground(isSelected ? table.getSelectionBackground() : this.getBackground());
                        return message;
                    default:
                }
            }
        }
        // Columns 0 and any case not returned above are drawn by DefaultTableCellRenderer.
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    }


}
