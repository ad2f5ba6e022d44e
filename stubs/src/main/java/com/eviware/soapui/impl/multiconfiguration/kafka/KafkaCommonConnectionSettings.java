// Stand-in for the host platform's connection settings of a Kafka test step: the schema registry part.
package com.eviware.soapui.impl.multiconfiguration.kafka;

public interface KafkaCommonConnectionSettings {
    String getSchemaRegistryUrl();

    /**
     * The name of the project auth profile used with the schema registry; blank for none.
     */
    String getSchemaRegistryAuthProfile();
}
