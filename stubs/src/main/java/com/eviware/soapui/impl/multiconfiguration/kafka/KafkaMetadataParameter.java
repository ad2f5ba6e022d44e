// Stand-in for the host platform's parameter of a Kafka message: a path parameter, a header or the key.
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.impl.multiconfiguration.BaseMetadataParameter;

public class KafkaMetadataParameter extends BaseMetadataParameter {
    private KafkaParameterType type;

    public KafkaMetadataParameter(String name, String value, KafkaParameterType type) {
        super(name, value);
        this.type = type;
    }

    public KafkaParameterType getType() {
        return type;
    }

    public void setType(KafkaParameterType type) {
        this.type = type;
    }
}
