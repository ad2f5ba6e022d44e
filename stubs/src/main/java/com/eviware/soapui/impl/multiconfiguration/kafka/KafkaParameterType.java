// Stand-in for the host platform's kinds of parameters of a Kafka message: path (channel) parameters and headers.
package com.eviware.soapui.impl.multiconfiguration.kafka;

public enum KafkaParameterType {
    PATH("path"),
    HEADER("header");

    private final String name;

    KafkaParameterType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
