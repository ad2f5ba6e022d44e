// Stand-in for the host platform's parameter of a Kafka message: a path parameter or a header.
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.impl.multiconfiguration.BaseMetadataParameter;

public class KafkaMetadataParameter extends BaseMetadataParameter {
    private final KafkaParameterType type;

    public KafkaMetadataParameter(String name, String value, KafkaParameterType type) {
        super(name, value);
        this.type = type;
    }

    public KafkaParameterType getType() {
        return type;
    }
}
