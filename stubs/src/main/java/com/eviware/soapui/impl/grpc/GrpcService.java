// Stand-in for the host platform's gRPC service: the methods of the services of a .proto definition.
package com.eviware.soapui.impl.grpc;

import com.eviware.soapui.config.GrpcMethodConfig;
import com.eviware.soapui.config.GrpcServiceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public class GrpcService extends AbstractInterface<GrpcServiceConfig, GrpcMethod> {
    private final List<GrpcMethod> methods = new ArrayList<>();

    public GrpcService(GrpcServiceConfig config, ModelItem parent) {
        super(config, parent, "/grpc_service.svg");
        for (GrpcMethodConfig methodConfig : config.getGrpcMethodList()) {
            methods.add(new GrpcMethod(methodConfig, this));
        }
    }

    @Override
    public String getTechnicalId() {
        return getName();
    }

    @Override
    public GrpcMethod getOperationByName(String name) {
        return (GrpcMethod) getWsdlModelItemByName(methods, name);
    }

    @Override
    public GrpcMethod getOperationAt(int index) {
        return methods.get(index);
    }

    @Override
    public int getOperationCount() {
        return methods.size();
    }

    @Override
    public List<GrpcMethod> getOperationList() {
        return new ArrayList<>(methods);
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getOperationList();
    }

    @Override
    public String getType() {
        return "grpc";
    }

    @Override
    public String getInterfaceType() {
        return "grpc";
    }

    @Override
    public AbstractDefinitionContext getDefinitionContext() {
        return null;
    }

    @Override
    public boolean isDefinitionShareble() {
        return true;
    }
}
