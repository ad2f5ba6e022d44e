// Stand-in for the host platform's API Connection step in a Kafka view: it refers to a message-driven operation
// of its project by id, keeps its message, message types and connection settings in its config, and reaches the
// broker of its endpoint through kafka-clients.
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.CompressedStringConfig;
import com.eviware.soapui.config.KafkaConnectionSettingsConfig;
import com.eviware.soapui.config.KafkaStepConfig;
import com.eviware.soapui.config.KafkaStepEnvironmentSpecEntryConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.ui.support.EndpointUtil;

import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.kafka.clients.CommonClientConfigs;

public abstract class KafkaCommonStep extends ProMultiConfigurationTestStep {
    private KafkaCommonConnectionSettingsImpl connectionSettings;
    private final Properties connectionProperties = new Properties();

    protected KafkaCommonStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest);
    }

    public abstract KafkaStepConfig getKafkaStepConfig();

    /**
     * Whether the operation is of the kind this step sends or receives.
     */
    public abstract boolean acceptsOperation(BaseMessageDrivenOperation<?> operation);

    public String getOperationId() {
        return getKafkaStepConfig().getOperationId();
    }

    public void setOperationId(String operationId) {
        getKafkaStepConfig().setOperationId(operationId);
    }

    /**
     * The operation of the project with the step's operation id; null when there is none.
     */
    public BaseMessageDrivenOperation<?> getOperation() {
        return KafkaTestStepConverter.getOperations(this).stream()
                .filter(operation -> operation.getId().equals(getOperationId()))
                .findFirst().orElse(null);
    }

    @Override
    public String getMessageContent() {
        CompressedStringConfig message = getKafkaStepConfig().getMessage();
        return message == null ? "" : CompressedStringSupport.getString(message);
    }

    @Override
    public void setMessageContent(String content) {
        KafkaStepConfig config = getKafkaStepConfig();
        CompressedStringSupport.setString(config.getMessage() == null ? config.addNewMessage() : config.getMessage(),
                content);
    }

    @Override
    public void setMessageType(String messageType) {
        getKafkaStepConfig().setMessageType(messageType);
    }

    @Override
    public void setKeyType(String keyType) {
        getKafkaStepConfig().setKeyType(keyType);
    }

    /**
     * The settings of the environment active now.
     */
    public KafkaCommonConnectionSettingsImpl getConnectionSettings() {
        if (connectionSettings == null) {
            connectionSettings = new KafkaCommonConnectionSettingsImpl();
            reloadConnectionProperties();
        } else {
            connectionSettings.initSettingsConfigFromEnvSpecForActiveEnvIfNeed();
        }
        return connectionSettings;
    }

    /**
     * The client properties the step connects with, as its settings hold them now.
     */
    public Properties getConnectionProperties() {
        getConnectionSettings();
        return connectionProperties;
    }

    /**
     * The client's properties: the broker list of the step's endpoint, the given defaults and, over them, the
     * properties of the step's connection settings, all with their property expansions expanded.
     */
    protected Properties clientProperties(PropertyExpansionContext context, Properties defaults)
            throws MissedEndpointException, IncorrectEndpointException {
        String endpoint = PropertyExpander.expandProperties(context, getEndpoint());
        EndpointUtil.checkKafkaEndpoint(endpoint, getName());
        reloadConnectionProperties();
        Properties properties = new Properties();
        properties.putAll(defaults);
        getConnectionProperties().forEach((name, value) ->
                properties.put(name, PropertyExpander.expandProperties(context, (String) value)));
        properties.put(CommonClientConfigs.BOOTSTRAP_SERVERS_CONFIG, StringUtils.defaultString(endpoint));
        return properties;
    }

    /**
     * The topic of the step's operation: its channel's address (or name), each "{name}" in it replaced by the value
     * of the path parameter of that name.
     */
    protected String getTopic(PropertyExpansionContext context, List<KafkaMetadataParameter> parameters) {
        BaseMessageDrivenOperation<?> operation = getOperation();
        if (operation == null) {
            throw new IllegalStateException("The step [" + getName() + "] refers to no Kafka operation of its project");
        }
        String topic = StringUtils.defaultIfBlank(operation.getChannel().getChannelAddress(),
                operation.getChannel().getName());
        for (KafkaMetadataParameter parameter : parameters) {
            if (parameter.getType() == KafkaParameterType.PATH) {
                topic = topic.replace("{" + parameter.getName() + "}",
                        PropertyExpander.expandProperties(context, parameter.getValue()));
            }
        }
        return topic;
    }

    /**
     * The text the client sends or reads for a message or key of this type; the schema-based types need a schema
     * registry serializer, which this build does not have.
     */
    protected static void checkTextType(String configType) {
        MessageType type = MessageType.get(configType, MessageType.JSON);
        if (type == MessageType.JSON_VIA_AVRO || type == MessageType.JSON_VIA_PROTOBUF) {
            throw new UnsupportedOperationException(type.getDisplayValue()
                    + " needs a schema registry serializer, which this build does not have; choose JSON or Custom");
        }
    }

    /**
     * The first cause of a client's error, e.g. the bad setting behind "Failed to construct kafka producer".
     */
    protected static Throwable rootCause(Throwable error) {
        return error.getCause() == null ? error : rootCause(error.getCause());
    }

    public void reloadConnectionProperties() {
        KafkaCommonConnectionSettingsImpl settings = getConnectionSettings();
        connectionProperties.clear();
        PropertiesTypeConfig properties = getActiveStepType() == MultiConfigurationStepView.KAFKA_PUBLISH
                ? settings.getPublishConnectionProperties() : settings.getSubscribeConnectionProperties();
        if (properties != null) {
            for (PropertyConfig property : properties.getPropertyList()) {
                connectionProperties.setProperty(property.getName(), property.getValue());
            }
        }
    }

    /**
     * The step's own settings, or, in a non-default active environment, those its spec keeps for that environment.
     * A reset is kept until it is rolled back or approved.
     */
    public class KafkaCommonConnectionSettingsImpl extends KafkaConnectionSettingsHolderImpl {
        private KafkaConnectionSettingsConfig backupConfig;

        KafkaCommonConnectionSettingsImpl() {
            super(null, KafkaCommonStep.this);
            initSettingsConfigFromEnvSpecForActiveEnvIfNeed();
        }

        private KafkaConnectionSettingsConfig getStepSettingsConfig() {
            KafkaStepConfig stepConfig = getKafkaStepConfig();
            return stepConfig.getConnectionSettings() == null ? stepConfig.addNewConnectionSettings()
                    : stepConfig.getConnectionSettings();
        }

        public void initSettingsConfigFromEnvSpecForActiveEnvIfNeed() {
            Environment environment = getProject().getActiveEnvironment();
            KafkaConnectionSettingsConfig environmentSettings = environment == null
                    || EnvironmentUtils.isDefaultEnvironment(environment) ? null
                    : KafkaTools.getKafkaConnectionSettingsConfigFromEnvironmentSpec(KafkaCommonStep.this,
                    environment.getId(), false);
            config = environmentSettings != null ? environmentSettings : getStepSettingsConfig();
        }

        public MultiConfigurationStepView getSettingsType() {
            return getActiveStepType();
        }

        public void resetToDefault() {
            KafkaConnectionSettingsConfig stepSettings = getStepSettingsConfig();
            backupConfig = (KafkaConnectionSettingsConfig) stepSettings.copy();
            stepSettings.set(KafkaConnectionSettingsConfig.Factory.newInstance());
            config = stepSettings;
        }

        public void rollbackResetToDefault() {
            if (backupConfig != null) {
                getStepSettingsConfig().set(backupConfig);
                backupConfig = null;
            }
        }

        /**
         * Drops the environment's own settings of the step, which then uses its own; false when it had none.
         */
        public boolean resetToEnvironmentSettings(String environmentId) {
            KafkaStepEnvironmentSpecEntryConfig entry = KafkaTools.getEnvironmentSpecEntry(getKafkaStepConfig(),
                    environmentId, false);
            if (entry == null || entry.getConnectionSettings() == null) {
                return false;
            }
            backupConfig = (KafkaConnectionSettingsConfig) entry.getConnectionSettings().copy();
            entry.unsetConnectionSettings();
            config = getStepSettingsConfig();
            return true;
        }

        public void rollbackResetToEnvironmentSettings(String environmentId) {
            if (backupConfig != null) {
                KafkaTools.getEnvironmentSpecEntry(getKafkaStepConfig(), environmentId, true)
                        .setConnectionSettings(backupConfig);
                backupConfig = null;
                initSettingsConfigFromEnvSpecForActiveEnvIfNeed();
            }
        }

        public void clearBackupConfig() {
            backupConfig = null;
        }
    }
}
