// Stand-in for the host platform's builder of an example JSON message for a protobuf message type.
package com.eviware.soapui.impl.grpc.utils;

import com.google.protobuf.Descriptors;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProtobufExampleBuilder {
    /**
     * The well-known types that JSON writes as plain values; a wrapper type is written as its value.
     */
    private static final Map<String, String> WELL_KNOWN_EXAMPLES = Map.of(
            "google.protobuf.Timestamp", "\"1970-01-01T00:00:00Z\"",
            "google.protobuf.Duration", "\"0s\"",
            "google.protobuf.FieldMask", "\"\"",
            "google.protobuf.Struct", "{}",
            "google.protobuf.Value", "null",
            "google.protobuf.ListValue", "[]");

    /**
     * The method's input message in JSON, each field with a default value of its type; repeated fields as a list of
     * one, maps as one entry, a message that contains itself as an empty object the second time, a well-known type
     * in its JSON form.
     */
    public static String buildInputExample(Descriptors.MethodDescriptor method) {
        StringBuilder json = new StringBuilder();
        appendMessage(json, method.getInputType(), "", new HashSet<>());
        return json.toString();
    }

    private static void appendMessage(StringBuilder json, Descriptors.Descriptor type, String indent,
                                      Set<String> open) {
        if (WELL_KNOWN_EXAMPLES.containsKey(type.getFullName())) {
            json.append(WELL_KNOWN_EXAMPLES.get(type.getFullName()));
            return;
        }
        if (type.getFile().getName().equals("google/protobuf/wrappers.proto")) {
            appendValue(json, type.findFieldByName("value"), indent, open);
            return;
        }
        if (type.getFields().isEmpty() || !open.add(type.getFullName())) {
            json.append("{}");
            return;
        }
        json.append("{\n");
        String inner = indent + "  ";
        for (int i = 0; i < type.getFields().size(); i++) {
            Descriptors.FieldDescriptor field = type.getFields().get(i);
            json.append(inner).append('"').append(field.getJsonName()).append("\": ");
            if (field.isMapField()) {
                Descriptors.Descriptor entry = field.getMessageType();
                json.append("{ \"key\": ");
                appendValue(json, entry.findFieldByName("value"), inner, open);
                json.append(" }");
            } else if (field.isRepeated()) {
                json.append("[ ");
                appendValue(json, field, inner, open);
                json.append(" ]");
            } else {
                appendValue(json, field, inner, open);
            }
            json.append(i < type.getFields().size() - 1 ? ",\n" : "\n");
        }
        json.append(indent).append('}');
        open.remove(type.getFullName());
    }

    private static void appendValue(StringBuilder json, Descriptors.FieldDescriptor field, String indent,
                                    Set<String> open) {
        switch (field.getJavaType()) {
            case MESSAGE -> appendMessage(json, field.getMessageType(), indent, open);
            case ENUM -> json.append('"').append(field.getEnumType().getValues().get(0).getName()).append('"');
            case STRING, BYTE_STRING -> json.append("\"\"");
            case BOOLEAN -> json.append("false");
            case INT, LONG -> json.append('0');
            case FLOAT, DOUBLE -> json.append("0.0");
        }
    }
}
