// Stand-in for the host platform's table of a gRPC call's metadata.
package com.eviware.soapui.impl.multiconfiguration.panels.grpc;

import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTable;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;

public class GrpcMetadataTable extends BaseMetadataTable {
    public GrpcMetadataTable(BaseMetadataTableModel<?> tableModel) {
        super(tableModel);
    }
}
