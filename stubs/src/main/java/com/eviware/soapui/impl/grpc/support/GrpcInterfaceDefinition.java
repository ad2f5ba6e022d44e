// Stand-in for the host platform's loaded gRPC definition: the named service of a .proto file (read with the Wire
// schema loader) or of a protobuf descriptor set file.
package com.eviware.soapui.impl.grpc.support;

import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.support.protobuf.ProtoServiceDescriptor;
import com.google.protobuf.AnyProto;
import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.Descriptors;
import com.google.protobuf.DurationProto;
import com.google.protobuf.EmptyProto;
import com.google.protobuf.FieldMaskProto;
import com.google.protobuf.StructProto;
import com.google.protobuf.TimestampProto;
import com.google.protobuf.WrappersProto;
import com.squareup.wire.schema.Location;
import com.squareup.wire.schema.Schema;
import com.squareup.wire.schema.SchemaLoader;
import com.squareup.wire.schema.internal.SchemaEncoder;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GrpcInterfaceDefinition implements AbstractDefinitionContext.InterfaceDefinition {
    /**
     * The well-known types come with protobuf itself.
     */
    private static final Map<String, Descriptors.FileDescriptor> WELL_KNOWN_FILES = Stream.of(AnyProto.getDescriptor(),
                    DescriptorProtos.getDescriptor(), DurationProto.getDescriptor(), EmptyProto.getDescriptor(),
                    FieldMaskProto.getDescriptor(), StructProto.getDescriptor(), TimestampProto.getDescriptor(),
                    WrappersProto.getDescriptor())
            .collect(Collectors.toMap(Descriptors.FileDescriptor::getName, Function.identity()));

    private final ProtoServiceDescriptor serviceDescriptor;

    /**
     * Reads a .proto file (its imports found beside it or in the import folders) or a descriptor set (as written by
     * protoc --descriptor_set_out --include_imports) and finds the service, by simple or full name.
     */
    public GrpcInterfaceDefinition(String url, String serviceName, List<String> importFolders) throws Exception {
        Map<String, Descriptors.FileDescriptor> files = new HashMap<>(WELL_KNOWN_FILES);
        List<Descriptors.FileDescriptor> definitionFiles = new ArrayList<>();
        if (url.endsWith(".proto")) {
            File protoFile = new File(url.replaceFirst("^file:", ""));
            List<Location> protoPath = new ArrayList<>();
            protoPath.add(Location.get(protoFile.getAbsoluteFile().getParent()));
            importFolders.forEach(folder -> protoPath.add(Location.get(folder)));
            SchemaLoader loader = new SchemaLoader(FileSystems.getDefault());
            loader.setLoadExhaustively(true);
            loader.initRoots(List.of(Location.get(protoFile.getAbsoluteFile().getParent(), protoFile.getName())), protoPath);
            Schema schema = loader.loadSchema();
            SchemaEncoder encoder = new SchemaEncoder(schema);
            definitionFiles.add(buildFile(protoFile.getName(), files, name -> DescriptorProtos.FileDescriptorProto
                    .parseFrom(encoder.encode(schema.protoFile(name)).toByteArray())));
        } else {
            DescriptorProtos.FileDescriptorSet set;
            try (InputStream in = url.contains(":/") ? URI.create(url).toURL().openStream() : Files.newInputStream(Path.of(url))) {
                set = DescriptorProtos.FileDescriptorSet.parseFrom(in);
            }
            Map<String, DescriptorProtos.FileDescriptorProto> protos = set.getFileList().stream()
                    .collect(Collectors.toMap(DescriptorProtos.FileDescriptorProto::getName, Function.identity()));
            for (String name : protos.keySet()) {
                definitionFiles.add(buildFile(name, files, protos::get));
            }
        }
        serviceDescriptor = definitionFiles.stream().flatMap(file -> file.getServices().stream())
                .filter(service -> service.getName().equals(serviceName) || service.getFullName().equals(serviceName))
                .findFirst().map(ProtoServiceDescriptor::new)
                .orElseThrow(() -> new IllegalArgumentException("No service " + serviceName + " in " + url));
    }

    /**
     * The file of that name, built after the files it imports.
     */
    private static Descriptors.FileDescriptor buildFile(String name, Map<String, Descriptors.FileDescriptor> built,
                                                        ProtoSource source) throws Exception {
        Descriptors.FileDescriptor file = built.get(name);
        if (file == null) {
            DescriptorProtos.FileDescriptorProto proto = source.read(name);
            List<Descriptors.FileDescriptor> dependencies = new ArrayList<>();
            for (String dependency : proto.getDependencyList()) {
                dependencies.add(buildFile(dependency, built, source));
            }
            file = Descriptors.FileDescriptor.buildFrom(proto, dependencies.toArray(new Descriptors.FileDescriptor[0]));
            built.put(name, file);
        }
        return file;
    }

    private interface ProtoSource {
        DescriptorProtos.FileDescriptorProto read(String name) throws Exception;
    }

    public ProtoServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }

    @Override
    public Object getDefinitionCache() {
        return null;
    }
}
