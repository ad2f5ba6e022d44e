// Stand-in for the host platform's gRPC API: a service of a protobuf descriptor set (its definition URL) and its
// methods, kept in the project file.
package com.eviware.soapui.impl.grpc;

import com.eviware.soapui.config.GrpcMethodConfig;
import com.eviware.soapui.config.GrpcServiceConfig;
import com.eviware.soapui.impl.grpc.support.GrpcInterfaceDefinition;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.util.ArrayList;
import java.util.List;

public class GrpcService extends AbstractInterface<GrpcServiceConfig, GrpcMethod> {
    public static final String TYPE = "grpc";
    private final List<GrpcMethod> methods = new ArrayList<>();

    public GrpcService(WsdlProject project, GrpcServiceConfig config) {
        super(config, project, "/grpc_service.svg");
        for (GrpcMethodConfig methodConfig : config.getMethodList()) {
            methods.add(new GrpcMethod(methodConfig, this));
        }
    }

    /**
     * Reads the descriptor set named by the definition URL each time its definition is asked for.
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
                return new GrpcInterfaceDefinition(getUrl(), GrpcService.this.getName());
            }
        };
    }

    @Override
    public boolean isDefinitionShareble() {
        return false;
    }

    @Override
    public String getTechnicalId() {
        return getName();
    }

    @Override
    public GrpcMethod getOperationByName(String name) {
        return methods.stream().filter(method -> method.getName().equals(name)).findFirst().orElse(null);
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
    public String getType() {
        return TYPE;
    }

    @Override
    public String getInterfaceType() {
        return TYPE;
    }
}
