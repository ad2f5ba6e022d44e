// Stand-in for the host platform's connection settings of a Kafka publish step: the producer's properties.
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.PropertiesTypeConfig;

public interface KafkaPublishConnectionSettings extends KafkaCommonConnectionSettings {
    PropertiesTypeConfig getPublishConnectionProperties();
}
