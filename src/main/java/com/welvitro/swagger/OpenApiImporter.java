/*
 * Parses a Swagger 2 or OpenAPI 3 definition into a Jackson tree and builds one REST service
 * config from it, which it then adds to the project as an interface. importDefinition checks the
 * tree and records the declared version. It sets the service's name, endpoints and base path, then
 * walks the "paths" object. For each path it adds a resource and hands each HTTP operation to
 * addMethod, and both levels pass their parameter lists to addParameters. The definition text goes
 * into the service's definition cache last. oasVersion is the only mutable state: the constructor
 * seeds it from a catalogue name, and each import overwrites it.
 */
package com.welvitro.swagger;

import com.eviware.soapui.config.DefinitionPartConfig;
import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.RestParametersConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.support.params.OasImportParams;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Imports a Swagger 2 or OpenAPI 3 definition (JSON or YAML) as a REST service: a resource for each
 * path, a method with its parameters and a request for each operation, the servers as endpoints.
 */
public class OpenApiImporter extends AbstractSwaggerImporter<RestServiceEx> {
    /**
     * The YAML factory lets one readTree call take YAML definitions as well as JSON ones. The
     * mapper is shared by all instances and only read after construction.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper(new YAMLFactory());
    /**
     * Operations are looked up in this fixed order, so a resource's methods are added in this
     * order whatever order the definition uses. Other keys of a path item, such as "parameters",
     * are never taken as operations.
     */
    private static final List<String> HTTP_METHODS = List.of("get", "put", "post", "delete", "options", "head", "patch", "trace");
    private final WsdlProject project;
    /**
     * Major and minor version as a number, for example 3.0 for "3.0.1", and 0.0 when unknown.
     */
    private double oasVersion;

    /**
     * Example: "openapi-3.0.0" matches the pattern, the text after the first hyphen is "3.0.0",
     * and versionOf gives 3.0. A null name or one without "-digits.digits" gives 0.0.
     */
    public OpenApiImporter(WsdlProject project, String specification) {
        this.project = project;
        // The catalogue's name, such as "openapi-3.0.0", until a definition has been read.
        this.oasVersion = specification != null && specification.matches(".*-\\d+\\.\\d+.*")
                ? versionOf(specification.substring(specification.indexOf('-') + 1)) : 0.0;
    }

    @Override
    public double getOasVersion() {
        return oasVersion;
    }

    @Override
    public RestServiceEx[] importDefinition(OasImportParams params) throws Exception {
        String content;
        JsonNode root;
        // Jackson's parse errors are IOExceptions too, so malformed text and a failed read both
        // surface as InvalidDefinitionException with the URL.
        try {
            content = params.readDefinition();
            root = MAPPER.readTree(content);
        } catch (IOException e) {
            throw new InvalidDefinitionException(params.getUrl(), e);
        }
        // A "swagger" key wins when both keys are present. A tree without either key, or whose
        // "paths" is missing or not an object, is rejected before anything is built.
        boolean swagger2 = root != null && root.has("swagger");
        if (root == null || (!swagger2 && !root.has("openapi")) || !root.path("paths").isObject()) {
            throw new InvalidDefinitionException("Not a Swagger 2 or OpenAPI 3 definition: " + params.getUrl());
        }
        // The declared version replaces the one from the constructor: "2.0" gives 2.0 and "3.1.0"
        // gives 3.1.
        oasVersion = versionOf(root.path(swagger2 ? "swagger" : "openapi").asText());

        RestServiceConfig config = RestServiceConfig.Factory.newInstance();
        // asText with a default yields "REST Service" only when "title" is absent or null.
        config.setName(root.path("info").path("title").asText("REST Service"));
        config.setDefinitionUrl(params.getUrl());
        config.setWadlVersion(swagger2 ? RestServiceEx.SWAGGER_V2 : RestServiceEx.OPENAPI_V3);
        if (swagger2) {
            config.setBasePath(root.path("basePath").asText(""));
            if (root.has("host")) {
                String scheme = root.path("schemes").path(0).asText("http");
                config.addNewEndpoints().addEndpoint(scheme + "://" + root.path("host").asText() + config.getBasePath());
            }
        } else {
            root.path("servers").forEach(server -> (config.getEndpoints() == null ? config.addNewEndpoints()
                    : config.getEndpoints()).addEndpoint(server.path("url").asText()));
            // The path of the first server is the resources' base path, as basePath is in Swagger 2.
            config.setBasePath(root.path("servers").path(0).path("url").asText().replaceFirst("^[^:/]+://[^/]*", "")
                    .replaceFirst("/+$", ""));
        }
        // The first endpoint becomes every request's endpoint. It is null when there is no host or
        // server, and then requests get no endpoint.
        String endpoint = config.getEndpoints() == null ? null : config.getEndpoints().getEndpointArray(0);

        // Paths are visited in document order, and each key is both the resource's name and its
        // path.
        root.path("paths").fields().forEachRemaining(path -> {
            RestResourceConfig resource = config.addNewResource();
            resource.setName(path.getKey());
            resource.setPath(path.getKey());
            // Path-level parameters go on the resource and operation-level ones on the method.
            addParameters(root, path.getValue().path("parameters"), resource::getParameters, resource::addNewParameters);
            for (String httpMethod : HTTP_METHODS) {
                JsonNode operation = path.getValue().get(httpMethod);
                if (operation != null) {
                    addMethod(root, resource, httpMethod, operation, params.getDefaultMediaType(), endpoint);
                }
            }
        });
        // The service keeps the definition it was read from in its definition cache.
        DefinitionPartConfig part = config.addNewDefinitionCache().addNewPart();
        part.setUrl(params.getUrl());
        part.setType(config.getWadlVersion());
        // The raw text is stored rather than the parsed tree, so a YAML definition is cached as
        // YAML.
        part.setContent(content);
        // The root part is the URL of the part just added.
        config.getDefinitionCache().setRootPart(params.getUrl());
        return new RestServiceEx[]{(RestServiceEx) project.addInterface(config)};
    }

    /**
     * The name falls back from operationId to summary to method and path. Example: with neither
     * key, GET on "/pets" is named "GET /pets".
     */
    private static void addMethod(JsonNode root, RestResourceConfig resource, String httpMethod, JsonNode operation,
                                  String defaultMediaType, String endpoint) {
        RestMethodConfig method = resource.addNewMethod();
        method.setName(operation.path("operationId").asText(operation.path("summary").asText(httpMethod.toUpperCase(Locale.ROOT) + " " + resource.getPath())));
        method.setMethod(httpMethod.toUpperCase(Locale.ROOT));
        if (operation.has("description")) {
            method.setDescription(operation.path("description").asText());
        }
        addParameters(root, operation.path("parameters"), method::getParameters, method::addNewParameters);

        // Each method gets exactly one request.
        RestRequestConfig request = method.addNewRequest();
        request.setName("Request 1");
        if (endpoint != null) {
            request.setEndpoint(endpoint);
        }
        // The media type of the body: OpenAPI 3 names it in requestBody, Swagger 2 in consumes.
        JsonNode mediaTypes = operation.path("requestBody").path("content");
        // The first key under requestBody content, in document order, comes first. After that come
        // the operation's first "consumes", then the definition's first "consumes", then the
        // default from the import parameters.
        String mediaType = mediaTypes.fieldNames().hasNext() ? mediaTypes.fieldNames().next()
                : operation.path("consumes").path(0).asText(root.path("consumes").path(0).asText(defaultMediaType));
        request.setMediaType(mediaType);
    }

    /**
     * existing gives the current parameters element and created adds one. The element is created
     * only when the first supported parameter is kept, so a resource or method with none gets no
     * element. A missing "parameters" node iterates as empty.
     */
    private static void addParameters(JsonNode root, JsonNode parameters, java.util.function.Supplier<RestParametersConfig> existing,
                                      java.util.function.Supplier<RestParametersConfig> created) {
        for (JsonNode parameter : parameters) {
            // A parameter may refer to one defined once for the whole definition.
            if (parameter.has("$ref")) {
                // A local reference such as "#/parameters/id" becomes the JSON pointer
                // "/parameters/id". A pointer that resolves to nothing yields a missing node whose
                // "in" is "", so it is skipped below.
                parameter = root.at(parameter.path("$ref").asText().substring(1));
            }
            ParameterStyle style = switch (parameter.path("in").asText()) {
                case "path" -> ParameterStyle.TEMPLATE;
                case "query" -> ParameterStyle.QUERY;
                case "header" -> ParameterStyle.HEADER;
                default -> null;
            };
            // Only path, query and header parameters are kept. Body, formData and any other "in"
            // value are dropped.
            if (style == null) {
                continue;
            }
            RestParametersConfig parametersConfig = existing.get() == null ? created.get() : existing.get();
            var parameterConfig = parametersConfig.addNewParameter();
            parameterConfig.setName(parameter.path("name").asText());
            parameterConfig.setStyle(style.name());
            // Without an explicit "required", path parameters are required and others are not.
            parameterConfig.setRequired(parameter.path("required").asBoolean(style == ParameterStyle.TEMPLATE));
            // OpenAPI 3 keeps the default inside "schema", while Swagger 2 keeps it on the
            // parameter itself.
            JsonNode defaultValue = parameter.has("schema") ? parameter.path("schema").path("default") : parameter.path("default");
            if (!defaultValue.isMissingNode()) {
                parameterConfig.setDefault(defaultValue.asText());
            }
            if (parameter.has("description")) {
                parameterConfig.setDescription(parameter.path("description").asText());
            }
        }
    }

    /**
     * Only the first two dot-separated parts are read: "3.0.1" becomes 3.0 and "2" becomes 2.0. An
     * empty or non-numeric text such as "" fails to parse and gives 0.0.
     */
    private static double versionOf(String version) {
        String[] parts = version.split("\\.");
        try {
            return Double.parseDouble(parts[0] + (parts.length > 1 ? "." + parts[1] : ""));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
