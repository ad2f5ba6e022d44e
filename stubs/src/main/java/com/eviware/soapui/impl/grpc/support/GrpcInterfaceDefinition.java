// Stand-in for the host platform's loaded gRPC definition: the named service of a protobuf descriptor set file.
package com.eviware.soapui.impl.grpc.support;

import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.support.protobuf.ProtoServiceDescriptor;
import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.Descriptors;

import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class GrpcInterfaceDefinition implements AbstractDefinitionContext.InterfaceDefinition {
    private final ProtoServiceDescriptor serviceDescriptor;

    /**
     * Reads the descriptor set (as written by protoc --descriptor_set_out --include_imports) and finds the service,
     * by simple or full name.
     */
    public GrpcInterfaceDefinition(String url, String serviceName) throws Exception {
        DescriptorProtos.FileDescriptorSet set;
        try (InputStream in = url.contains(":/") ? URI.create(url).toURL().openStream() : Files.newInputStream(Path.of(url))) {
            set = DescriptorProtos.FileDescriptorSet.parseFrom(in);
        }
        Map<String, Descriptors.FileDescriptor> files = new HashMap<>();
        Descriptors.ServiceDescriptor found = null;
        for (DescriptorProtos.FileDescriptorProto fileProto : set.getFileList()) {
            Descriptors.FileDescriptor[] dependencies = fileProto.getDependencyList().stream()
                    .map(files::get).toArray(Descriptors.FileDescriptor[]::new);
            Descriptors.FileDescriptor file = Descriptors.FileDescriptor.buildFrom(fileProto, dependencies);
            files.put(fileProto.getName(), file);
            for (Descriptors.ServiceDescriptor service : file.getServices()) {
                if (service.getName().equals(serviceName) || service.getFullName().equals(serviceName)) {
                    found = service;
                }
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("No service " + serviceName + " in " + url);
        }
        serviceDescriptor = new ProtoServiceDescriptor(found);
    }

    public ProtoServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }

    @Override
    public Object getDefinitionCache() {
        return null;
    }
}
