// Stand-in for the host platform's connection settings of a Kafka subscribe step: the consumer's properties and when
// the step stops listening (after an idle time, a run time or a number of messages, any or all of them).
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.PropertiesTypeConfig;

public interface KafkaSubscribeConnectionSettings extends KafkaCommonConnectionSettings {
    CloseConditionType DEFAULT_CLOSE_CONDITION_TYPE = CloseConditionType.ANY;

    PropertiesTypeConfig getSubscribeConnectionProperties();

    CloseConditionType getCloseConditionType();

    /**
     * Seconds without a message after which the step stops.
     */
    int getMaxIdleTime();

    /**
     * Seconds after which the step stops.
     */
    int getMaxRunTime();

    int getMaxMessagesReceived();

    enum CloseConditionType {
        ANY, ALL
    }
}
