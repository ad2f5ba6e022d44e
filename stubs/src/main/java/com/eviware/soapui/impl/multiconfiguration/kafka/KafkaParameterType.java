// Stand-in for the host platform's kinds of parameters of a Kafka message: path (channel) parameters, headers and the
// message's key.
package com.eviware.soapui.impl.multiconfiguration.kafka;

public enum KafkaParameterType {
    PATH("path"),
    HEADER("header"),
    KEY("key");

    private final String name;

    KafkaParameterType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The type stored under this name; a header for a name the program doesn't know.
     */
    public static KafkaParameterType get(String name) {
        for (KafkaParameterType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return HEADER;
    }

    @Override
    public String toString() {
        return name;
    }
}
