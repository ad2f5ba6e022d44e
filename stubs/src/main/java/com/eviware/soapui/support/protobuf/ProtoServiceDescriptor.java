// Stand-in for the host platform's view of a protobuf service and its methods.
package com.eviware.soapui.support.protobuf;

import com.google.protobuf.Descriptors;

public class ProtoServiceDescriptor {
    private final Descriptors.ServiceDescriptor descriptor;

    public ProtoServiceDescriptor(Descriptors.ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * The method of that name; null when the service has none.
     */
    public Descriptors.MethodDescriptor getMethodDescriptor(String methodName) {
        return descriptor.findMethodByName(methodName);
    }
}
