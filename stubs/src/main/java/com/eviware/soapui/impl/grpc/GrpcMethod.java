// Stand-in for the host platform's method of a gRPC API, with its kind of call and its saved operations.
package com.eviware.soapui.impl.grpc;

import com.eviware.soapui.config.GrpcMethodConfig;
import com.eviware.soapui.config.GrpcOperationConfig;
import com.eviware.soapui.config.GrpcOperationTypeConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public class GrpcMethod extends AbstractWsdlModelItem<GrpcMethodConfig> {
    private final GrpcService service;
    private final List<GrpcOperation> operations = new ArrayList<>();

    public GrpcMethod(GrpcMethodConfig config, GrpcService service) {
        super(config, service, "/grpc_method.svg");
        this.service = service;
        for (GrpcOperationConfig operationConfig : config.getOperationList()) {
            operations.add(new GrpcOperation(operationConfig, this));
        }
    }

    public GrpcService getService() {
        return service;
    }

    public GrpcService getInterface() {
        return service;
    }

    public GrpcOperationType getType() {
        GrpcOperationTypeConfig.Enum type = getConfig().getType();
        return GrpcOperationType.valueOf(type.toString());
    }

    /**
     * A unary call: one request, one response.
     */
    public boolean isUnidirectional() {
        return getType() == GrpcOperationType.UNARY;
    }

    public List<GrpcOperation> getOperationList() {
        return new ArrayList<>(operations);
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getOperationList();
    }
}
