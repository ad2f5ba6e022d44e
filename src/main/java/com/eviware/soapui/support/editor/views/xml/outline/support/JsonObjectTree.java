/*
 * Shows a JSON document as an outline tree table and keeps enough state to give the text back.
 * setContent parses the text into the JsonTreeModel and records whether its node count passes the
 * expansion limit. If parsing fails, it keeps the raw text in originalContent and shows a single
 * Error entry instead, so getXml can still return the text unchanged. selectPath walks the model's
 * nodes by JSON path to select one. release frees the model and the cell editors registered in the
 * constructor.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.JsonNodeCellEditor;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import java.awt.Component;
import java.util.Iterator;

import javax.annotation.Nullable;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

public class JsonObjectTree extends AbstractOutlineTreeTable<JsonTreeNode, JsonTreeModel> {
    /**
     * Raw text from the last setContent call that failed. It is null after a successful parse,
     * which makes getXml serialize the model instead.
     */
    private String originalContent;

    /**
     * Starts from an empty JSON object, so the tree has a root before any setContent call.
     */
    public JsonObjectTree(TableCellSize tableCellSize, boolean editable, ModelItem modelItem) {
        this(tableCellSize, JsonUtil.getMapper().createObjectNode(), editable, modelItem);
    }

    public JsonObjectTree(boolean editable, ModelItem modelItem) {
        this(JsonUtil.getMapper().createObjectNode(), editable, modelItem);
    }

    /**
     * Uses the small cell size when none is given.
     */
    public JsonObjectTree(JsonNode json, boolean editable, ModelItem modelItem) {
        this(TableCellSize.SMALL, new JsonTreeModel(json), editable, modelItem);
    }

    public JsonObjectTree(TableCellSize tableCellSize, JsonNode json, boolean editable, ModelItem modelItem) {
        this(tableCellSize, new JsonTreeModel(json), editable, modelItem);
    }

    /**
     * All other constructors end here. Two separate JsonNodeCellEditor instances are registered,
     * one for node cells and one for the hierarchical column class; release relies on this when it
     * checks whether they differ.
     */
    public JsonObjectTree(TableCellSize tableCellSize, JsonTreeModel model, boolean editable, ModelItem modelItem) {
        super(tableCellSize, model, editable);
        setDefaultEditor(JsonTreeNode.class, new JsonNodeCellEditor(modelItem));
        setDefaultEditor(JsonTreeModel.HIERARCHICAL_COLUMN_CLASS, new JsonNodeCellEditor(modelItem));
        setDefaultRenderer(JsonTreeNode.class, new JsonTreeNodeTableCellRenderer());
    }

    public JsonTreeModel getJsonTreeModel() {
        return (JsonTreeModel) getTreeTableModel();
    }

    @Override
    public boolean setContent(String content, XmlDocument contentMetaData) {
        try {
            // Cleared first so that a successful parse drops any raw text kept from an earlier
            // failure.
            originalContent = null;
            final JsonNode json = new JsonUtil().parseTrimmedText(content);
            // Counts nodes depth first and stops as soon as the count passes the limit. Each call
            // counts its own node, then its array elements or object field values, and checks the
            // limit only after those children; a true result from any child ends the walk at once.
            // Example with a limit of 2 and an object holding three scalar fields: the root makes
            // the count 1 and the first field makes it 2. The second field makes it 3, which
            // exceeds 2, so it returns true, and the root returns true without visiting the third
            // field.
            final NodeCountLimitChecker jsonNodeCountLimitChecker = new NodeCountLimitChecker() {
                @Override
                protected boolean processNode(Object object) {
                    counter++;
                    if (object instanceof ArrayNode) {
                        ArrayNode matchedArray = (ArrayNode) object;
                        for (Object element : matchedArray) {
                            if (processNode(element)) {
                                return true;
                            }
                        }
                    } else if (object instanceof ObjectNode) {
                        ObjectNode matchedObject = (ObjectNode) object;
                        for (Iterator<JsonNode> children = matchedObject.elements(); children.hasNext(); ) {
                            if (processNode(children.next())) {
                                return true;
                            }
                        }
                    }
                    if (counter > limit) {
                        return true;
                    }
                    return false;
                }
            };
            // The whole tree is still handed to the model even when the limit is exceeded; only
            // the inherited flag records it.
            isExpansionLimitExceeded = jsonNodeCountLimitChecker.isLimitExceeded(json);
            getJsonTreeModel().setJson(json);
        } catch (Exception e) {
            originalContent = content;
            ObjectNode json = JsonUtil.getMapper().createObjectNode();
            json.put("Error", e.getMessage());
            getJsonTreeModel().setJson(json);
            return false;
        }
        return true;
    }

    @Override
    public String getXml() {
        // Returns the unparsed text after a failed parse so that it round-trips unchanged;
        // otherwise returns the JSON serialized from the model.
        return originalContent == null ? getJsonTreeModel().getJsonAsString() : originalContent;
    }

    @Override
    public XmlLocation getEditorLocation() {
        // The tree keeps no text position, so there is none to report.
        return null;
    }

    @Override
    public void setCurrentOffset(int line, int column) {
        // do nothing
    }

    /**
     * Selects the node whose JSON path equals jsonPath exactly. If no node matches, the current
     * selection is left as it is.
     */
    public void selectPath(String jsonPath) {
        JsonTreeModel model = getJsonTreeModel();
        JsonTreeNode rootNode = model.getRootNode();
        TreePath pathToSelect = getTreePathToSelect(rootNode, jsonPath);

        if (pathToSelect != null) {
            setSelectionPath(pathToSelect);
        }
    }

    /**
     * Depth-first search that enters only nodes whose own path is a prefix of jsonPath and prunes
     * every other branch. The prefix test is a plain string test, so for a target pq a node with
     * path p is also entered. Only an exact match is returned, and the first one found in child
     * order wins.
     */
    private TreePath getTreePathToSelect(JsonTreeNode node, String jsonPath) {
        if (jsonPath.equals(node.getJsonPath())) {
            return node.getTreePath();
        }

        if (!jsonPath.startsWith(node.getJsonPath())) {
            return null;
        }

        for (JsonTreeNode childNode : node.getChildren()) {
            TreePath path = getTreePathToSelect(childNode, jsonPath);
            if (path != null) {
                return path;
            }
        }

        return null;
    }

    @Override
    public JsonTreeModel getOutlineTreeModel() {
        return getJsonTreeModel();
    }

    /**
     * Shows or hides model column 2 as the third visible column, capped at 120 pixels wide. It
     * acts only when the count is exactly 2 for showing or exactly 3 for hiding, so repeated calls
     * with the same value change nothing.
     */
    public void setTypeColumnVisible(boolean b) {
        TableColumnModel cm = getColumnModel();
        if (b && cm.getColumnCount() == 2) {
            TableColumn tableColumn = new TableColumn(2);
            tableColumn.setMaxWidth(120);
            cm.addColumn(tableColumn);
        } else if (!b && cm.getColumnCount() == 3) {
            cm.removeColumn(cm.getColumn(2));
        }
    }

    @Override
    public void release() {
        getJsonTreeModel().release();
        TableCellEditor cellEditor = getDefaultEditor(JsonTreeNode.class);
        if (cellEditor instanceof JsonNodeCellEditor) {
            ((JsonNodeCellEditor) cellEditor).release();
        }
        TableCellEditor hierarchicalEditor = getDefaultEditor(JsonTreeModel.HIERARCHICAL_COLUMN_CLASS);
        // The second editor is released only if it is a different instance, so an editor
        // registered under both keys is not released twice.
        if (hierarchicalEditor instanceof JsonNodeCellEditor && hierarchicalEditor != cellEditor) {
            ((JsonNodeCellEditor) hierarchicalEditor).release();
        }
    }

    @Override
    public void addCustomButtons(@Nullable JXToolBar toolbar) {

    }

    @Override
    public void removeCustomButtons(@Nullable JXToolBar toolbar) {

    }

    /**
     * Renders the node text only in view column 1 and an empty string in every other column, so
     * node values are never shown through their toString elsewhere.
     */
    private class JsonTreeNodeTableCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (column == 1) {
                JsonTreeNode node = (JsonTreeNode) value;
                return super.getTableCellRendererComponent(table, node.getNodeText(), isSelected, hasFocus, row, column);
            } else {
                return super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
            }
        }
    }
}
