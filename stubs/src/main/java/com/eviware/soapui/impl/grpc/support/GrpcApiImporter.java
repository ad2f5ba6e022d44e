// Stand-in for the host platform's gRPC importer: the services and rpc methods declared in a .proto file.
package com.eviware.soapui.impl.grpc.support;

import com.eviware.soapui.config.GrpcMethodConfig;
import com.eviware.soapui.config.GrpcServiceConfig;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.support.DefinitionImporter;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.support.params.GrpcImportParams;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GrpcApiImporter implements DefinitionImporter<GrpcService[], GrpcImportParams> {
    private static final Pattern COMMENTS = Pattern.compile("//[^\n]*|/\\*.*?\\*/", Pattern.DOTALL);
    private static final Pattern IMPORT = Pattern.compile("import\\s+(?:public\\s+|weak\\s+)?\"([^\"]+)\"\\s*;");
    private static final Pattern PACKAGE = Pattern.compile("package\\s+([\\w.]+)\\s*;");
    private static final Pattern SERVICE = Pattern.compile("service\\s+(\\w+)\\s*\\{");
    private static final Pattern RPC = Pattern.compile(
            "rpc\\s+(\\w+)\\s*\\(\\s*(stream\\s+)?([\\w.]+)\\s*\\)\\s*returns\\s*\\(\\s*(stream\\s+)?([\\w.]+)\\s*\\)");
    private final WsdlProject project;

    public GrpcApiImporter(WsdlProject project) {
        this.project = project;
    }

    @Override
    public GrpcImportParams newParams(String url) {
        return new GrpcImportParams(url);
    }

    @Override
    public GrpcService[] importDefinition(GrpcImportParams params) throws Exception {
        String proto = COMMENTS.matcher(params.readDefinition()).replaceAll("");
        checkImports(proto, params);
        Matcher packageMatcher = PACKAGE.matcher(proto);
        String packageName = packageMatcher.find() ? packageMatcher.group(1) : null;
        List<GrpcService> services = new ArrayList<>();
        Matcher serviceMatcher = SERVICE.matcher(proto);
        while (serviceMatcher.find()) {
            GrpcServiceConfig config = GrpcServiceConfig.Factory.newInstance();
            config.setName(serviceMatcher.group(1));
            config.setDefinitionUrl(params.getUrl());
            if (packageName != null) {
                config.setPackageName(packageName);
            }
            params.getSearchFolders().forEach(config::addImportFolder);
            Matcher rpcMatcher = RPC.matcher(serviceBody(proto, serviceMatcher.end()));
            while (rpcMatcher.find()) {
                GrpcMethodConfig method = config.addNewGrpcMethod();
                method.setName(rpcMatcher.group(1));
                method.setClientStreaming(rpcMatcher.group(2) != null);
                method.setInputType(rpcMatcher.group(3));
                method.setServerStreaming(rpcMatcher.group(4) != null);
                method.setOutputType(rpcMatcher.group(5));
            }
            services.add((GrpcService) project.addInterface(config));
        }
        if (services.isEmpty()) {
            throw new InvalidDefinitionException("The definition declares no gRPC service");
        }
        return services.toArray(new GrpcService[0]);
    }

    /**
     * The text up to the brace that closes the service's block.
     */
    private static String serviceBody(String proto, int start) {
        int depth = 1;
        for (int i = start; i < proto.length(); i++) {
            char c = proto.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return proto.substring(start, i);
            }
        }
        return proto.substring(start);
    }

    /**
     * Each imported file must be found beside the definition or in one of the search folders; the
     * well-known google/protobuf files come with protobuf itself.
     */
    private static void checkImports(String proto, GrpcImportParams params) throws InvalidDefinitionException {
        File definitionFolder = new File(params.getUrl().replaceFirst("^file:", "")).getParentFile();
        Matcher importMatcher = IMPORT.matcher(proto);
        while (importMatcher.find()) {
            String imported = importMatcher.group(1);
            if (imported.startsWith("google/protobuf/")) {
                continue;
            }
            List<File> folders = new ArrayList<>();
            folders.add(definitionFolder);
            params.getSearchFolders().forEach(folder -> folders.add(new File(folder)));
            if (folders.stream().noneMatch(folder -> folder != null && new File(folder, imported).isFile())) {
                throw new InvalidDefinitionException("Cannot find the imported file " + imported
                        + "; add its folder to the directories of the advanced options");
            }
        }
    }
}
