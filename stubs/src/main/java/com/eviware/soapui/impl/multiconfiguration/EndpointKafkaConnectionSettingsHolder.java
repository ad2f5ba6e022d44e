// Stand-in for the host platform's connection settings of an environment's Kafka endpoint; an endpoint of this
// build's project files keeps none, so they are the defaults.
package com.eviware.soapui.impl.multiconfiguration;

import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.KafkaConnectionSettingsConfig;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaConnectionSettingsHolderImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;

public class EndpointKafkaConnectionSettingsHolder extends KafkaConnectionSettingsHolderImpl {
    public EndpointKafkaConnectionSettingsHolder(EnvironmentEndpointConfig endpointConfig, WsdlProject project) {
        super(KafkaConnectionSettingsConfig.Factory.newInstance(), project);
    }
}
