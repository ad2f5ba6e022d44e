// Stand-in for the host platform's views of an API Connection step, one per protocol, named as in the step's config.
package com.eviware.soapui.impl.multiconfiguration;

public enum MultiConfigurationStepView {
    KAFKA_PUBLISH("kafkaPublish"),
    KAFKA_SUBSCRIBE("kafkaSubscribe"),
    REST("rest"),
    GRPC("grpc"),
    /**
     * A view the program doesn't know; no config names it.
     */
    UNKNOWN(null);

    private final String testStepName;

    MultiConfigurationStepView(String testStepName) {
        this.testStepName = testStepName;
    }

    /**
     * The name under which the step's config marks this view as the active one.
     */
    public String getTestStepName() {
        return testStepName;
    }
}
