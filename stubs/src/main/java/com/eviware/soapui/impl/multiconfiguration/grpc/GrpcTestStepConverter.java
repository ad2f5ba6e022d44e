// Stand-in for the host platform's link between gRPC steps and the gRPC methods of their project.
package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcService;

import java.util.List;

public class GrpcTestStepConverter {
    public static List<GrpcMethod> getMethods(GrpcStep step) {
        return step.getProject().getInterfaceList().stream()
                .filter(GrpcService.class::isInstance)
                .flatMap(service -> ((GrpcService) service).getOperationList().stream())
                .toList();
    }

    /**
     * The method an orphaned step is re-pointed to: the only unary method of the project; null when there is none
     * or more than one to choose from.
     */
    public static GrpcMethod resolveOperation(GrpcStep step) {
        List<GrpcMethod> methods = getMethods(step).stream().filter(GrpcMethod::isUnidirectional).toList();
        return methods.size() == 1 ? methods.get(0) : null;
    }
}
