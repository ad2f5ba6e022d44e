// Stand-in for the host platform's tree-table model of a JSON message: column 0 the tree of fields and items,
// column 1 the values of leaves.
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.support.JsonUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;

public class JsonTreeModel extends AbstractOutlineTreeModel<JsonTreeNode> {
    private SimpleJsonTreeNode rootNode;

    public JsonTreeModel(JsonNode json) {
        setJson(json);
    }

    public void setJson(JsonNode json) {
        rootNode = new SimpleJsonTreeNode("$", "$", json, null);
        fireNewRoot();
    }

    public String getJsonAsString() {
        try {
            return JsonUtil.getMapper().writerWithDefaultPrettyPrinter().writeValueAsString(rootNode.getJsonValue());
        } catch (JsonProcessingException e) {
            return null;
        }
    }

    @Override
    public JsonTreeNode getRootNode() {
        return rootNode;
    }

    @Override
    protected Class<JsonTreeNode> getNodeClass() {
        return JsonTreeNode.class;
    }

    @Override
    public String getColumnName(int column) {
        return switch (column) {
            case 0 -> "Name";
            case 1 -> "Value";
            default -> "Type";
        };
    }

    /**
     * A number or boolean leaf keeps its type when the new text still reads as one; other values become text.
     */
    @Override
    public void setValueAt(Object value, Object node, int column) {
        if (column != 1 || !(node instanceof SimpleJsonTreeNode treeNode)) {
            return;
        }
        String text = value == null ? "" : value.toString();
        JsonNodeType type = treeNode.getJsonValue().getNodeType();
        JsonNode newValue = JsonUtil.getMapper().getNodeFactory().textNode(text);
        try {
            JsonNode parsed = JsonUtil.getMapper().readTree(text);
            if (parsed != null && parsed.getNodeType() == type && type != JsonNodeType.STRING) {
                newValue = parsed;
            }
        } catch (JsonProcessingException e) {
            // stays text
        }
        treeNode.setJsonValue(newValue);
        fireNodeChanged(treeNode);
    }
}
