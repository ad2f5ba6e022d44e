// Stand-in for the host platform's table of a Kafka publish step's parameters; the rows are kept in the step's
// config. A new row is an empty header.
package com.eviware.soapui.impl.multiconfiguration.panels.kafka.parameters;

import com.eviware.soapui.config.KafkaMessageParameterConfig;
import com.eviware.soapui.config.KafkaMessageParametersConfig;
import com.eviware.soapui.config.KafkaPublishStepConfig;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaParameterType;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;

import java.util.List;

public class KafkaMetadataTableModel extends BaseMetadataTableModel<KafkaMetadataParameter> {
    private final KafkaCommonStep step;

    public KafkaMetadataTableModel(List<KafkaMetadataParameter> parameters, KafkaCommonStep step, boolean editable) {
        super(parameters, editable);
        this.step = step;
    }

    @Override
    protected KafkaMetadataParameter createDefaultParameter() {
        return new KafkaMetadataParameter("", "", KafkaParameterType.HEADER);
    }

    @Override
    protected void parametersChanged() {
        if (!(step.getKafkaStepConfig() instanceof KafkaPublishStepConfig config)) {
            return;
        }
        KafkaMessageParametersConfig parametersConfig = KafkaMessageParametersConfig.Factory.newInstance();
        for (KafkaMetadataParameter parameter : getMetadataParameters()) {
            KafkaMessageParameterConfig parameterConfig = parametersConfig.addNewParameter();
            parameterConfig.setName(parameter.getName());
            parameterConfig.setValue(parameter.getValue());
            parameterConfig.setType(parameter.getType().getName());
        }
        config.setParameters(parametersConfig);
    }
}
