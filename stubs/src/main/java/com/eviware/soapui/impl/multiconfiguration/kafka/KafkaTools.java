// Stand-in for the host platform's helpers of Kafka steps: the connection settings an environment's spec keeps for a
// step.
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.KafkaConnectionSettingsConfig;
import com.eviware.soapui.config.KafkaStepConfig;
import com.eviware.soapui.config.KafkaStepEnvironmentSpecConfig;
import com.eviware.soapui.config.KafkaStepEnvironmentSpecEntryConfig;

public class KafkaTools {
    /**
     * The settings of the environment's entry in the step's spec; null when there are none and none may be created.
     */
    public static KafkaConnectionSettingsConfig getKafkaConnectionSettingsConfigFromEnvironmentSpec(
            KafkaCommonStep step, String environmentId, boolean create) {
        KafkaStepEnvironmentSpecEntryConfig entry = getEnvironmentSpecEntry(step.getKafkaStepConfig(), environmentId, create);
        if (entry == null) {
            return null;
        }
        if (entry.getConnectionSettings() == null && create) {
            entry.addNewConnectionSettings();
        }
        return entry.getConnectionSettings();
    }

    static KafkaStepEnvironmentSpecEntryConfig getEnvironmentSpecEntry(KafkaStepConfig stepConfig, String environmentId,
                                                                      boolean create) {
        KafkaStepEnvironmentSpecConfig spec = stepConfig.getEnvironmentSpec();
        if (spec == null) {
            if (!create) {
                return null;
            }
            spec = stepConfig.addNewEnvironmentSpec();
        }
        for (KafkaStepEnvironmentSpecEntryConfig entry : spec.getEntryList()) {
            if (environmentId.equals(entry.getEnvironmentId())) {
                return entry;
            }
        }
        if (!create) {
            return null;
        }
        KafkaStepEnvironmentSpecEntryConfig entry = spec.addNewEntry();
        entry.setEnvironmentId(environmentId);
        return entry;
    }
}
