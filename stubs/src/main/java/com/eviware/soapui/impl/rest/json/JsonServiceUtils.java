// Stand-in for the host platform's helpers of services read from JSON definitions.
package com.eviware.soapui.impl.rest.json;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.JsonUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonSchemaFactory;
import com.networknt.schema.SpecVersion;
import com.welvitro.ready.util.BasicXmlUtils;

import io.swagger.models.parameters.BodyParameter;
import io.swagger.models.parameters.Parameter;

import java.util.List;

public class JsonServiceUtils {
    /**
     * True for a REST service whose definition is Swagger 2 or OpenAPI 3.
     */
    public static boolean isSwagger(Interface iface) {
        if (!(iface instanceof AbstractRestService service)) {
            return false;
        }
        String wadlVersion = service.getConfig().getWadlVersion();
        return RestServiceEx.SWAGGER_V2.equals(wadlVersion) || RestServiceEx.OPENAPI_V3.equals(wadlVersion);
    }

    /**
     * True when the request's body is XML (or it has no media type), so its form needs no JSON schema.
     */
    public static boolean isRequestXmlBased(HttpRequestInterface<?> request) {
        return request.getMediaType() == null || BasicXmlUtils.seemsToBeXmlContentType(request.getMediaType());
    }

    /**
     * The Swagger parameters of the request's operation; the stand-in's REST requests keep no Swagger operation,
     * so there are none.
     */
    public static List<Parameter> getSwaggerParameters(HttpRequestInterface<?> request) {
        return List.of();
    }

    public static BodyParameter getBodyParameter(List<Parameter> parameters) {
        for (Parameter parameter : parameters) {
            if (parameter instanceof BodyParameter body) {
                return body;
            }
        }
        return null;
    }

    /**
     * The body parameter's schema model as a JSON schema.
     */
    public static JsonSchema getJsonSchemaFromBodyParameter(BodyParameter bodyParameter) {
        JsonNode node = JsonUtil.getMapper().valueToTree(bodyParameter.getSchema());
        return JsonSchemaFactory.getInstance(SpecVersion.VersionFlag.V4).getSchema(node);
    }

    /**
     * The JSON text as a tree; null when it is no JSON.
     */
    public static JsonNode createJsonNode(String json) {
        try {
            return JsonUtil.getMapper().readTree(json);
        } catch (JsonProcessingException e) {
            return null;
        }
    }

    /**
     * The value as a JSON string, quoted and escaped.
     */
    public static String getJsonValueInQuotes(String value) {
        return com.fasterxml.jackson.databind.node.TextNode.valueOf(value).toString();
    }
}
