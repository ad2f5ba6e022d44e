// Stand-in for the host platform's data types that a Smart Assertion rule can expect of a JSON value.
package com.eviware.soapui.assertion.datametadata;

import com.fasterxml.jackson.databind.node.JsonNodeType;

public enum DataType {
    STRING("String"),
    NUMBER("Number"),
    BOOLEAN("Boolean"),
    OBJECT("Object"),
    ARRAY("Array"),
    NULL("Null");

    private final String name;

    DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static DataType createByJsonNodeType(JsonNodeType nodeType) {
        return switch (nodeType) {
            case NUMBER -> NUMBER;
            case BOOLEAN -> BOOLEAN;
            case OBJECT, POJO -> OBJECT;
            case ARRAY -> ARRAY;
            case NULL, MISSING -> NULL;
            default -> STRING;
        };
    }

    /**
     * The type with this name or display name; null for any other text.
     */
    public static DataType fromString(String text) {
        for (DataType type : values()) {
            if (type.name().equals(text) || type.name.equals(text)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
