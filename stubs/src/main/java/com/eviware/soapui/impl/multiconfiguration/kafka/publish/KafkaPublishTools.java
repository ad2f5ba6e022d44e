// Stand-in for the host platform's helpers of a Kafka publish step: its parameters as kept in its config.
package com.eviware.soapui.impl.multiconfiguration.kafka.publish;

import com.eviware.soapui.config.KafkaMessageParameterConfig;
import com.eviware.soapui.config.KafkaPublishStepConfig;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaParameterType;

import java.util.ArrayList;
import java.util.List;

public class KafkaPublishTools {
    /**
     * The step's parameters in their order; a parameter of a type the program doesn't know is a header.
     */
    public static List<KafkaMetadataParameter> getMetadataParameters(KafkaPublishStepConfig config) {
        List<KafkaMetadataParameter> parameters = new ArrayList<>();
        if (config == null || config.getParameters() == null) {
            return parameters;
        }
        for (KafkaMessageParameterConfig parameter : config.getParameters().getParameterList()) {
            parameters.add(new KafkaMetadataParameter(parameter.getName(), parameter.getValue(),
                    KafkaParameterType.get(parameter.getType())));
        }
        return parameters;
    }
}
