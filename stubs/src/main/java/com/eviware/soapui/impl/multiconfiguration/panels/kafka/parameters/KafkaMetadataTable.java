// Stand-in for the host platform's table of a Kafka message's parameters.
package com.eviware.soapui.impl.multiconfiguration.panels.kafka.parameters;

import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTable;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;

public class KafkaMetadataTable extends BaseMetadataTable {
    public KafkaMetadataTable(BaseMetadataTableModel<?> tableModel) {
        super(tableModel);
    }
}
