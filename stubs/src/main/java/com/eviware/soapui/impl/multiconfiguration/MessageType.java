// Stand-in for the host platform's message (and key) types of a Kafka step: the config value and the shown name.
package com.eviware.soapui.impl.multiconfiguration;

public enum MessageType {
    JSON("json", "JSON"),
    JSON_VIA_AVRO("jsonViaAvro", "JSON via Avro"),
    JSON_VIA_PROTOBUF("jsonViaProtobuf", "JSON via Protobuf"),
    CUSTOM("custom", "Custom");

    private final String configType;
    private final String displayValue;

    MessageType(String configType, String displayValue) {
        this.configType = configType;
        this.displayValue = displayValue;
    }

    public String getConfigType() {
        return configType;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    /**
     * The type stored under this config value; the default when none is.
     */
    public static MessageType get(String configType, MessageType defaultType) {
        for (MessageType type : values()) {
            if (type.configType.equals(configType)) {
                return type;
            }
        }
        return defaultType;
    }

    public static MessageType getByDisplayValue(String displayValue) {
        for (MessageType type : values()) {
            if (type.displayValue.equals(displayValue)) {
                return type;
            }
        }
        return null;
    }
}
