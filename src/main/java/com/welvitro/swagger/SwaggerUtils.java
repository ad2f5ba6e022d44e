package com.welvitro.swagger;

import com.eviware.soapui.impl.support.params.OasImportParams;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

/**
 * Imports OpenAPI and Swagger definitions and tells the specifications apart.
 */
public class SwaggerUtils {
    private static final String ASYNC_API_PREFIX = "asyncapi";

    /**
     * Adds the REST service of the definition to the project; requests without a media type of
     * their own get the given one. Returns the importer, which knows the version it read.
     */
    public static AbstractSwaggerImporter importSwaggerFromUrl(WsdlProject project, String url, String defaultMediaType)
            throws Exception {
        OpenApiImporter importer = new OpenApiImporter(project, null);
        importer.importDefinition(url, params -> params.withDefaultMediaType(defaultMediaType));
        return importer;
    }

    /**
     * The "openapi" or "swagger" version that the definition at the URL declares, such as "3.0.1"; null when it
     * can't be read or declares none.
     */
    public static String extractOasVersionFromUrl(String url) {
        try {
            JsonNode root = new ObjectMapper(new YAMLFactory()).readTree(OasImportParams.defaults(url).readDefinition());
            JsonNode version = root.has("openapi") ? root.get("openapi") : root.get("swagger");
            return version == null ? null : version.asText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True for the catalogue's names of AsyncAPI specifications, such as "asyncapi-2.0.0".
     */
    public static boolean isAsyncAPIDefinition(String oasVersion) {
        return oasVersion != null && oasVersion.toLowerCase().startsWith(ASYNC_API_PREFIX);
    }
}
