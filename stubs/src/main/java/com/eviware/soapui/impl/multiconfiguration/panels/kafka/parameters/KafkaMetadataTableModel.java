// Stand-in for the host platform's table of a Kafka publish step's parameters (name, value and type: path parameter,
// header or key); the rows are kept in the step's config. A new row is an empty header.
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
    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int column) {
        return column == 2 ? "Type" : super.getColumnName(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return column == 2 ? getMetadataParameters().get(row).getType() : super.getValueAt(row, column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column != 2) {
            super.setValueAt(value, row, column);
        } else if (value instanceof KafkaParameterType type) {
            getMetadataParameters().get(row).setType(type);
            fireTableCellUpdated(row, column);
            parametersChanged();
        }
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
