// Stand-in for the host platform's table model of a gRPC call's metadata: name and value rows, a new row empty.
package com.eviware.soapui.impl.multiconfiguration.panels.grpc;

import com.eviware.soapui.impl.multiconfiguration.BaseMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;

import java.util.List;

public class GrpcMetadataTableModel extends BaseMetadataTableModel<BaseMetadataParameter> {
    public GrpcMetadataTableModel(List<BaseMetadataParameter> parameters, boolean editable) {
        super(parameters, editable);
    }

    @Override
    protected BaseMetadataParameter createDefaultParameter() {
        return new BaseMetadataParameter("", "");
    }
}
