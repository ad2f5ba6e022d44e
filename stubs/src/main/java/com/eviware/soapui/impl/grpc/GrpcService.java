// Stand-in for the host platform's gRPC service: the methods of the services of a .proto definition. Its
// definition (message types) is read from the .proto file or protobuf descriptor set that the definition URL names.
package com.eviware.soapui.impl.grpc;

import com.eviware.soapui.config.GrpcMethodConfig;
import com.eviware.soapui.config.GrpcServiceConfig;
import com.eviware.soapui.impl.grpc.support.GrpcInterfaceDefinition;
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

    /**
     * Reads the .proto file (with the import folders it was imported with) or the descriptor set (protoc
     * --descriptor_set_out) named by the definition URL each time its definition is asked for.
     */
    @Override
    public AbstractDefinitionContext getDefinitionContext() {
        return new AbstractDefinitionContext(getDefinition()) {
            @Override
            public boolean isCached() {
                return false;
            }

            @Override
            public InterfaceDefinition getInterfaceDefinition() throws Exception {
                return new GrpcInterfaceDefinition(getUrl(), GrpcService.this.getName(),
                        getConfig().getImportFolderList());
            }
        };
    }

    @Override
    public boolean isDefinitionShareble() {
        return true;
    }
}
