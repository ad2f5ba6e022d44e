// Stand-in for the host platform's JSON outline node over a Jackson value: an object field, an array item or the root.
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleJsonTreeNode implements JsonTreeNode {
    private final String name;
    private final String jsonPath;
    private final SimpleJsonTreeNode parent;
    private JsonNode value;
    private List<JsonTreeNode> children;

    SimpleJsonTreeNode(String name, String jsonPath, JsonNode value, SimpleJsonTreeNode parent) {
        this.name = name;
        this.jsonPath = jsonPath;
        this.value = value;
        this.parent = parent;
    }

    @Override
    public String getJsonPath() {
        return jsonPath;
    }

    @Override
    public String getNodeName() {
        return name;
    }

    @Override
    public String getNodeText() {
        return value.isContainerNode() ? null : value.asText();
    }

    JsonNode getJsonValue() {
        return value;
    }

    /**
     * Replaces the value in the parent's object or array.
     */
    void setJsonValue(JsonNode newValue) {
        if (parent != null && parent.value instanceof ObjectNode object) {
            object.set(name, newValue);
        } else if (parent != null && parent.value instanceof ArrayNode array) {
            array.set(parent.getChildren().indexOf(this), newValue);
        }
        value = newValue;
        children = null;
    }

    @Override
    public List<JsonTreeNode> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
            if (value instanceof ObjectNode) {
                for (Iterator<Map.Entry<String, JsonNode>> fields = value.fields(); fields.hasNext(); ) {
                    Map.Entry<String, JsonNode> field = fields.next();
                    children.add(new SimpleJsonTreeNode(field.getKey(), jsonPath + "['" + field.getKey() + "']",
                            field.getValue(), this));
                }
            } else if (value instanceof ArrayNode) {
                for (int i = 0; i < value.size(); i++) {
                    children.add(new SimpleJsonTreeNode(String.valueOf(i), jsonPath + "[" + i + "]", value.get(i), this));
                }
            }
        }
        return children;
    }

    @Override
    public int getChildCount() {
        return getChildren().size();
    }

    @Override
    public JsonTreeNode getChild(int index) {
        return getChildren().get(index);
    }

    @Override
    public int getIndexOfChild(Object child) {
        return getChildren().indexOf(child);
    }

    @Override
    public JsonTreeNode getParent() {
        return parent;
    }

    @Override
    public Object getValue(int column) {
        return switch (column) {
            case 0 -> name;
            case 1 -> value;
            default -> value.getNodeType().name();
        };
    }

    @Override
    public String toString() {
        return name;
    }
}
