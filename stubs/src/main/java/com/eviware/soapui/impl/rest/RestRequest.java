// Stand-in for the host platform's REST request: a request of a REST method, kept in the method's config; it is sent
// to its endpoint, the resource's path and the query parameters of its resource, method and its own.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RestRequest extends AbstractHttpRequest<RestRequestConfig> implements RestRequestInterface, Request {
    public static final String MEDIA_TYPE = "mediaType";
    public static final String REQUEST_PROPERTY = "request";

    private final RestParamsPropertyHolder params;

    /**
     * A request of the method; the method is null for the request of a step whose method is not in its project.
     */
    public RestRequest(RestMethod method, RestRequestConfig config) {
        super(config, method, "/rest_request_step.svg");
        params = new RestParamsPropertyHolder(this, () -> getConfig().getRestParameters() == null
                ? getConfig().addNewRestParameters() : getConfig().getRestParameters());
    }

    @Override
    public HttpMethod getMethod() {
        return getRestMethod().getMethod();
    }

    @Override
    public RestMethod getOperation() {
        return getRestMethod();
    }

    @Override
    public RestMethod getRestMethod() {
        return (RestMethod) getParent();
    }

    @Override
    public RestResource getResource() {
        return getRestMethod().getResource();
    }

    /**
     * application/json when the config names none.
     */
    @Override
    public String getMediaType() {
        return getConfig().getMediaType() == null ? "application/json" : getConfig().getMediaType();
    }

    public void setMediaType(String mediaType) {
        String old = getMediaType();
        getConfig().setMediaType(mediaType);
        notifyPropertyChanged(MEDIA_TYPE, old, mediaType);
    }

    @Override
    public String getRequestContent() {
        return getConfig().getRequest() == null ? null : CompressedStringSupport.getString(getConfig().getRequest());
    }

    public void setRequestContent(String content) {
        String old = getRequestContent();
        CompressedStringSupport.setString(getConfig().getRequest() == null ? getConfig().addNewRequest()
                : getConfig().getRequest(), content);
        notifyPropertyChanged(REQUEST_PROPERTY, old, content);
    }

    @Override
    public RestParamsPropertyHolder getParams() {
        return params;
    }

    @Override
    public String getHttpMethodName() {
        return getMethod().name();
    }

    @Override
    public String getSubmitContentType() {
        return getMediaType();
    }

    /**
     * The parameters that apply, by name: the resources' (outer first), the method's, then the request's own.
     */
    public Map<String, RestParamProperty> getEffectiveParams() {
        Map<String, RestParamProperty> result = new LinkedHashMap<>();
        java.util.Deque<RestResource> resources = new java.util.ArrayDeque<>();
        for (RestResource resource = getResource(); resource != null; resource = resource.getParentResource()) {
            resources.push(resource);
        }
        for (RestResource resource : resources) {
            resource.getParams().getPropertyList().forEach(param -> result.put(param.getName(), param));
        }
        getRestMethod().getParams().getPropertyList().forEach(param -> result.put(param.getName(), param));
        params.getPropertyList().forEach(param -> result.put(param.getName(), param));
        return result;
    }

    /**
     * The endpoint, the full path of the resource with its template parameters filled in, and the query parameters
     * that have a value.
     */
    @Override
    public String getSubmitUri(SubmitContext context) {
        StringBuilder path = new StringBuilder();
        for (RestResource resource = getResource(); resource != null; resource = resource.getParentResource()) {
            String part = resource.getPath() == null ? "" : resource.getPath();
            path.insert(0, part.startsWith("/") || part.isEmpty() ? part : "/" + part);
        }
        StringBuilder query = new StringBuilder();
        String uriPath = path.toString();
        for (RestParamProperty param : getEffectiveParams().values()) {
            String value = PropertyExpander.expandProperties(context, valueOf(param));
            if (param.getStyle() == ParameterStyle.TEMPLATE) {
                uriPath = uriPath.replace("{" + param.getName() + "}", value == null ? "" : encode(value));
            } else if (param.getStyle() == ParameterStyle.QUERY && value != null && !value.isEmpty()) {
                query.append(query.length() == 0 ? '?' : '&').append(encode(param.getName())).append('=')
                        .append(encode(value));
            }
        }
        String endpoint = super.getSubmitUri(context);
        if (endpoint.endsWith("/") && uriPath.startsWith("/")) {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }
        return endpoint + uriPath + query;
    }

    @Override
    public StringToStringsMap getSubmitHeaders(SubmitContext context) {
        StringToStringsMap headers = super.getSubmitHeaders(context);
        for (RestParamProperty param : getEffectiveParams().values()) {
            String value = PropertyExpander.expandProperties(context, valueOf(param));
            if (param.getStyle() == ParameterStyle.HEADER && value != null && !value.isEmpty()) {
                headers.add(param.getName(), value);
            }
        }
        return headers;
    }

    private static String valueOf(RestParamProperty param) {
        return param.getValue() != null ? param.getValue() : param.getDefaultValue();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
