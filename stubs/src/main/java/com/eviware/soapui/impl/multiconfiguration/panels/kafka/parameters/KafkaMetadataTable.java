// Stand-in for the host platform's table of a Kafka message's parameters; a parameter's type is picked from a list.
package com.eviware.soapui.impl.multiconfiguration.panels.kafka.parameters;

import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTable;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaParameterType;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class KafkaMetadataTable extends BaseMetadataTable {
    public KafkaMetadataTable(BaseMetadataTableModel<?> tableModel) {
        super(tableModel);
        if (tableModel.getColumnCount() > 2) {
            getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox<>(KafkaParameterType.values())));
        }
    }
}
