/*
 * Renders cells of the assertion outline table for both XML and JSON trees, picking a component
 * per column. For each row it resolves the tree node and builds its path, an XPath for XML nodes
 * and the JSON path for JSON nodes. It then looks up the matching element to learn its operator
 * and hands off to a dropdown, value, case-sensitive, label or check-box renderer. Non-leaf rows
 * get blank operator, case-sensitive, current and active cells. The sub-renderers and the
 * current-value label are single shared instances, so each call sets their text, colors and state
 * again before returning one.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataElement;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.impl.support.xml.ProXmlUtils;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.CheckBoxCellPanel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;

import jakarta.validation.constraints.NotNull;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;

class DataAndMetadataTableCellRenderer extends DefaultTableCellRenderer {
    /**
     * Checked for null before each lookup; when it is null every row renders as having no
     * operator.
     */
    private final DataAndMetadataContent dataAndMetadataContent;
    private final CaseSensitiveCellPanel caseSensitiveColumnPanel;
    private final CheckBoxCellPanel activeColumnPanel;
    private final ValidationDropDownCellRenderer validationDropDownCellRenderer;
    private final ValidValueCellRenderer validValueCellRenderer;
    private final ValidValueDataTypeDropDownCellRenderer validValueDataTypeDropDownCellRenderer;
    private final JLabel currentValueLabel = new JLabel();
    private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder();
    /**
     * Left inset of 8 pixels for the current-value text, while the check-box panels get no border.
     */
    private static final Border CURRENT_VALUE_BORDER = BorderFactory.createEmptyBorder(0, 8, 0, 0);

    DataAndMetadataTableCellRenderer(@NotNull DataAndMetadataContent dataAndMetadataContent, ModelItem modelItem) {
        this.dataAndMetadataContent = dataAndMetadataContent;
        caseSensitiveColumnPanel = new CaseSensitiveCellPanel();
        caseSensitiveColumnPanel.setOpaque(true);
        caseSensitiveColumnPanel.setBorder(EMPTY_BORDER);
        activeColumnPanel = new CheckBoxCellPanel();
        activeColumnPanel.setOpaque(true);
        activeColumnPanel.setBorder(EMPTY_BORDER);
        validationDropDownCellRenderer = new ValidationDropDownCellRenderer();
        validValueCellRenderer = new ValidValueCellRenderer(modelItem);
        currentValueLabel.setOpaque(true);
        currentValueLabel.setFont(UISupport.getEditorFont());
        currentValueLabel.setBorder(CURRENT_VALUE_BORDER);
        validValueDataTypeDropDownCellRenderer = new ValidValueDataTypeDropDownCellRenderer();
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The default label is the fallback for cells that no column case claims, and its
        // foreground color is reused for the custom components.
        JLabel component = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Set explicitly so blank cells and shared components follow this cell's selection state
        // rather than a color left over from a previous cell.
        Color backgroundColor = isSelected ? table.getSelectionBackground() : table.getBackground();
        component.setBackground(backgroundColor);
        TreePath pathForRow = null;
        // Only outline tree tables can map a row to a tree path; any other table gets the plain
        // label.
        if (table instanceof AbstractOutlineTreeTable) {
            AbstractOutlineTreeTable messageContentTree = (AbstractOutlineTreeTable) table;
            pathForRow = messageContentTree.getPathForRow(row);
        }
        if (pathForRow != null) {
            Object lastPathComponent = pathForRow.getLastPathComponent();
            String path = "";
            if (lastPathComponent instanceof XmlTreeNode) {
                path = XmlUtils.createXPath(((XmlTreeNode) lastPathComponent).getDomNode(), true, false);
            } else if (lastPathComponent instanceof JsonTreeNode) {
                path = ((JsonTreeNode) lastPathComponent).getJsonPath();
            }
            // Stays null when there is no content, no path or no element, and is passed as-is to
            // the value and case-sensitive renderers.
            DataAndMetadataOperator operator = null;
            if (dataAndMetadataContent != null && !StringUtils.isBlank(path)) {
                DataAndMetadataElement element = dataAndMetadataContent.getByPath(path);
                if (element != null) {
                    boolean assertionPassed = element.isAssertionPassed();
                    boolean enabled = element.isEnabled();
                    operator = element.getOperator();
                }
            }

            switch (column) {
                case 1:
                    if (isLeaf(lastPathComponent)) {
                        return validationDropDownCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    } else {
                        component.setText("");
                    }
                    break;
                case 2:
                    // Type checks use the data-type dropdown. Every other operator, including
                    // null, goes to the free-text value renderer, which is first told whether the
                    // row is a leaf and which operator applies.
                    if (operator == DataAndMetadataOperator.IS_DATA_TYPE) {
                        validValueCellRenderer.setForeground(component.getForeground());
                        validValueCellRenderer.setRendererBackground(backgroundColor);
                        return validValueDataTypeDropDownCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    }
                    validValueCellRenderer.setLeaf(isLeaf(lastPathComponent));
                    validValueCellRenderer.setOperator(operator);
                    validValueCellRenderer.setForeground(component.getForeground());
                    validValueCellRenderer.setRendererBackground(backgroundColor);
                    return validValueCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                case 3:
                    if (isLeaf(lastPathComponent)) {
                        // The operator is set before updatePanel, so the panel is updated with
                        // this row's operator rather than the previous row's.
                        caseSensitiveColumnPanel.setOperator(operator);
                        caseSensitiveColumnPanel.updatePanel(value, isSelected);
                        caseSensitiveColumnPanel.setBackground(backgroundColor);
                        caseSensitiveColumnPanel.setForeground(component.getForeground());
                        return caseSensitiveColumnPanel;
                    } else {
                        component.setText("");
                    }
                    break;
                case 4:
                    String text;
                    String toolTipText;
                    if (!isLeaf(lastPathComponent)) {
                        text = "";
                        toolTipText = "";
                    } else {
                        // The model may supply a tree node or a plain string. XML text that is not
                        // blank gets an HTML tooltip from toHtml, and blank XML text gets a null
                        // tooltip, which Swing treats as no tooltip.
                        if (value instanceof XmlTreeNode) {
                            text = ((XmlTreeNode) value).getNodeText();
                            toolTipText = StringUtils.isNotBlank(text) ? com.eviware.soapui.support.StringUtils.toHtml(text, 500) : null;
                        } else {
                            if (value instanceof JsonTreeNode){
                                text = ((JsonTreeNode) value).getNodeText();
                                toolTipText = com.eviware.soapui.support.StringUtils.nullIfEmtpy(text);
                            } else {
                                // Any other value is cast to String, matching the strings the JSON
                                // tree model returns for this column.
                                text = (String) value;
                                toolTipText = com.eviware.soapui.support.StringUtils.nullIfEmtpy(text);
                            }
                        }
                    }
                    currentValueLabel.setText(text);
                    // The table font replaces the editor font set in the constructor on every
                    // render.
                    currentValueLabel.setFont(table.getFont());
                    currentValueLabel.setToolTipText(toolTipText);
                    currentValueLabel.setBackground(backgroundColor);
                    currentValueLabel.setForeground(component.getForeground());
                    return currentValueLabel;
                case 5:
                    if (isLeaf(lastPathComponent)) {
                        activeColumnPanel.updatePanel(value, isSelected);
                        activeColumnPanel.setBackground(backgroundColor);
                        activeColumnPanel.setForeground(component.getForeground());
                        return activeColumnPanel;
                    } else {
                        component.setText("");
                    }
                    break;
                default:
            }
        }
        return component;
    }

    /**
     * XML nodes defer to ProXmlUtils and JSON nodes to their own flag. Anything else, including
     * null, counts as a non-leaf, so its operator, case-sensitive and active cells stay blank.
     */
    private boolean isLeaf(Object node) {
        if (node instanceof XmlTreeNode) {
            return ProXmlUtils.isLeaf((XmlTreeNode) node);
        } else if (node instanceof JsonTreeNode){
            return ((JsonTreeNode) node).isLeaf();
        } else {
            return false;
        }
    }
}
