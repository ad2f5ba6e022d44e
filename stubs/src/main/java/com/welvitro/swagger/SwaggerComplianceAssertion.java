// Stand-in for the host platform's Swagger Compliance assertion: the JSON body of the HTTP response must match the
// schema that the OpenAPI or Swagger definition gives the request's operation and status code; in strict mode a
// status code or operation that the definition lacks fails too.
package com.welvitro.swagger;

import com.eviware.soapui.config.SwaggerComplianceConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ResponseSLAAssertion;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.Assertable;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.yaml.YAMLMapper;
import com.networknt.schema.JsonSchemaFactory;
import com.networknt.schema.SpecVersion;
import com.networknt.schema.ValidationMessage;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Iterator;
import java.util.List;

public class SwaggerComplianceAssertion extends WsdlMessageAssertion {
    public static final String ID = "Swagger Compliance Assertion";

    public SwaggerComplianceAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, true);
    }

    private SwaggerComplianceConfig getAssertionSettings() {
        return (SwaggerComplianceConfig) getConfiguration().changeType(SwaggerComplianceConfig.type);
    }

    public String getSwaggerUrl() {
        return getAssertionSettings().getSwaggerUrl();
    }

    /**
     * The flag tells whether the response is checked again against the new definition.
     */
    public void setSwaggerUrl(String swaggerUrl, boolean reload) {
        getAssertionSettings().setSwaggerUrl(swaggerUrl);
        if (reload) {
            assertCurrentContent();
        }
    }

    public boolean isStrictMode() {
        return getAssertionSettings().getStrictMode();
    }

    public void setStrictMode(boolean strictMode, boolean reload) {
        getAssertionSettings().setStrictMode(strictMode);
        if (reload) {
            assertCurrentContent();
        }
    }

    @Override
    public boolean configure() {
        return configure("Swagger / OAS URL or file", getSwaggerUrl(), url -> setSwaggerUrl(url, true));
    }

    @Override
    protected List<String> checkContent(String content) {
        HttpResponse response = ResponseSLAAssertion.getHttpResponse(getAssertable());
        if (response == null || !(getAssertable() instanceof RestRequest request)) {
            return List.of("No HTTP response of a REST request to check");
        }
        JsonNode definition;
        try {
            definition = readDefinition(PropertyExpander.expandProperties(request, getSwaggerUrl()));
        } catch (IOException | RuntimeException e) {
            return List.of("The definition [" + getSwaggerUrl() + "] cannot be read: " + e.getMessage());
        }
        String path = request.getResource().getFullPath();
        String method = request.getRestMethod().getMethod().name();
        String operation = "/paths/" + escape(path) + "/" + method.toLowerCase();
        String code = String.valueOf(response.getStatusCode());
        String responsePointer = operation + "/responses/" + code;
        if (definition.at(responsePointer).isMissingNode()) {
            responsePointer = operation + "/responses/default";
        }
        if (definition.at(responsePointer).isMissingNode()) {
            return isStrictMode() ? List.of("The definition has no response " + code + " for " + method + " " + path)
                    : List.of();
        }
        String schemaPointer = schemaOf(definition, responsePointer);
        if (schemaPointer == null) {
            return List.of();
        }
        try {
            JsonNode body = new ObjectMapper().readTree(content == null ? "" : content);
            ObjectNode schema = ((ObjectNode) definition.deepCopy()).put("$ref", "#" + schemaPointer);
            return JsonSchemaFactory.getInstance(SpecVersion.VersionFlag.V4).getSchema(schema).validate(body).stream()
                    .map(ValidationMessage::getMessage).toList();
        } catch (IOException e) {
            return List.of("The response is no JSON: " + e.getMessage());
        }
    }

    /**
     * The pointer of the response's schema: Swagger 2 names it beside the response, OpenAPI 3 under a media type (JSON
     * first); null when the response has no body.
     */
    private static String schemaOf(JsonNode definition, String responsePointer) {
        if (!definition.at(responsePointer + "/schema").isMissingNode()) {
            return responsePointer + "/schema";
        }
        JsonNode contents = definition.at(responsePointer + "/content");
        String chosen = contents.has("application/json") ? "application/json" : null;
        for (Iterator<String> types = contents.fieldNames(); chosen == null && types.hasNext(); ) {
            chosen = types.next();
        }
        String pointer = chosen == null ? null : responsePointer + "/content/" + escape(chosen) + "/schema";
        return pointer == null || definition.at(pointer).isMissingNode() ? null : pointer;
    }

    private static String escape(String name) {
        return name.replace("~", "~0").replace("/", "~1");
    }

    private static JsonNode readDefinition(String location) throws IOException {
        URI uri = location.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*") && !location.matches("^[a-zA-Z]:\\\\.*")
                ? URI.create(location) : new File(location).toURI();
        return new YAMLMapper().readTree(uri.toURL());
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, ID, SwaggerComplianceAssertion.class);
        }

        @Override
        public String getCategory() {
            return "Compliance, Status and Standards";
        }

        @Override
        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, ID,
                    "Checks that the response matches the OpenAPI or Swagger definition of its operation", 0);
        }

        @Override
        public boolean canAssert(Assertable assertable) {
            return assertable instanceof RestRequest;
        }

        @Override
        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            return false;
        }
    }
}
