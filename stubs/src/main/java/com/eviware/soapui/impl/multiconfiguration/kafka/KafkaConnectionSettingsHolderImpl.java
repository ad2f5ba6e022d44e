// Stand-in for the host platform's holder of a Kafka step's connection settings, kept in a settings element (of the
// step or of an environment's spec for the step).
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.KafkaConnectionSettingsConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.model.ModelItem;

public class KafkaConnectionSettingsHolderImpl implements KafkaPublishConnectionSettings, KafkaSubscribeConnectionSettings {
    protected KafkaConnectionSettingsConfig config;
    private final ModelItem modelItem;
    private boolean showConfluentSettings = true;

    public KafkaConnectionSettingsHolderImpl(KafkaConnectionSettingsConfig config, ModelItem modelItem) {
        this.config = config;
        this.modelItem = modelItem;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    /**
     * Whether the settings of a Confluent schema registry are shown.
     */
    public boolean showConfluentSettings() {
        return showConfluentSettings;
    }

    public void setShowConfluentSettings(boolean showConfluentSettings) {
        this.showConfluentSettings = showConfluentSettings;
    }

    @Override
    public String getSchemaRegistryUrl() {
        return config.getSchemaRegistryUrl();
    }

    /**
     * Null leaves the step without a schema registry.
     */
    public void setSchemaRegistryUrl(String url) {
        if (url != null) {
            config.setSchemaRegistryUrl(url);
        } else if (config.isSetSchemaRegistryUrl()) {
            config.unsetSchemaRegistryUrl();
        }
    }

    @Override
    public String getSchemaRegistryAuthProfile() {
        return config.getSchemaRegistryAuthProfile();
    }

    /**
     * Null for no authorization.
     */
    public void setSchemaRegistryAuthProfile(String authProfile) {
        if (authProfile != null) {
            config.setSchemaRegistryAuthProfile(authProfile);
        } else if (config.isSetSchemaRegistryAuthProfile()) {
            config.unsetSchemaRegistryAuthProfile();
        }
    }

    @Override
    public PropertiesTypeConfig getPublishConnectionProperties() {
        return config.getPublishConnectionProperties();
    }

    @Override
    public PropertiesTypeConfig getSubscribeConnectionProperties() {
        return config.getSubscribeConnectionProperties();
    }

    /**
     * The publish or subscribe properties, created when there are none yet.
     */
    public PropertiesTypeConfig getOrCreateConnectionProperties(boolean publish) {
        if (publish) {
            return config.isSetPublishConnectionProperties() ? config.getPublishConnectionProperties()
                    : config.addNewPublishConnectionProperties();
        }
        return config.isSetSubscribeConnectionProperties() ? config.getSubscribeConnectionProperties()
                : config.addNewSubscribeConnectionProperties();
    }

    @Override
    public CloseConditionType getCloseConditionType() {
        return config.getCloseConditionType() == null ? DEFAULT_CLOSE_CONDITION_TYPE
                : CloseConditionType.valueOf(config.getCloseConditionType());
    }

    public void setCloseConditionType(CloseConditionType type) {
        config.setCloseConditionType(type.name());
    }

    @Override
    public int getMaxIdleTime() {
        return config.getMaxIdleTime();
    }

    public void setMaxIdleTime(int seconds) {
        config.setMaxIdleTime(seconds);
    }

    @Override
    public int getMaxRunTime() {
        return config.getMaxRunTime();
    }

    public void setMaxRunTime(int seconds) {
        config.setMaxRunTime(seconds);
    }

    @Override
    public int getMaxMessagesReceived() {
        return config.getMaxMessagesReceived();
    }

    public void setMaxMessagesReceived(int count) {
        config.setMaxMessagesReceived(count);
    }
}
