// Stand-in for the host platform's GraphQL request: a request of a GraphQL operation, kept in the operation's config
// (a test step's request is its subclass). A query is sent by GET (query and variables as URL parameters) or POST;
// other operations by POST, as a JSON body {"query": …, "variables": …}, with its headers and basic credentials.
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLBaseRequestConfig;
import com.eviware.soapui.config.GraphQLRequestConfig;
import com.eviware.soapui.config.StringToStringMapConfig;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;

public class GraphQLRequest<T extends GraphQLBaseRequestConfig> extends AbstractHttpRequest<T>
        implements GraphQLRequestInterface<T> {
    public static final String HEADERS_PROPERTY = "headers";
    private static final ObjectMapper JSON = new ObjectMapper();

    protected GraphQLRequest(T config, ModelItem parent) {
        super(config, parent, "/graphql-request.svg");
    }

    /**
     * A request of the operation.
     */
    public static GraphQLRequest<GraphQLRequestConfig> of(GraphQLOperation operation, GraphQLRequestConfig config) {
        return new GraphQLRequest<>(config, operation);
    }

    @Override
    public GraphQLOperation getOperation() {
        return (GraphQLOperation) getParent();
    }

    @Override
    public ModelItem getModelItem() {
        return this;
    }

    /**
     * The auth profiles are those of the request's query or mutation group.
     */
    @Override
    public AuthProfileHolder getAuthProfileHolder() {
        return getOperation() == null ? null : getOperation().getOperationGroup().getAuthProfileHolder();
    }

    /**
     * POST unless the request is a query that asks for GET.
     */
    @Override
    public HttpMethod getMethod() {
        return GraphQLUtils.isQuery(this) && HttpMethod.GET.name().equals(getConfig().getMethod()) ? HttpMethod.GET
                : HttpMethod.POST;
    }

    @Override
    public void setMethod(HttpMethod method) {
        HttpMethod old = getMethod();
        getConfig().setMethod(method.name());
        notifyPropertyChanged(METHOD_PROPERTY, old, method);
    }

    @Override
    public String getQuery() {
        return getConfig().getQuery();
    }

    @Override
    public void setQuery(String query) {
        String old = getQuery();
        getConfig().setQuery(query);
        notifyPropertyChanged(QUERY_PROPERTY, old, query);
    }

    @Override
    public String getVariables() {
        return getConfig().getVariables();
    }

    @Override
    public void setVariables(String variables) {
        String old = getVariables();
        getConfig().setVariables(variables);
        notifyPropertyChanged(VARIABLES_PROPERTY, old, variables);
    }

    /**
     * The JSON body that a POST sends; the variables are put in as they are written.
     */
    @Override
    public String getRequestContent() {
        ObjectNode body = JSON.createObjectNode().put("query", StringUtils.defaultString(getQuery()));
        String text = body.toString();
        return StringUtils.isBlank(getVariables()) ? text
                : text.substring(0, text.length() - 1) + ",\"variables\":" + getVariables().trim() + "}";
    }

    /**
     * Takes the query and variables of a JSON body.
     */
    @Override
    public void setRequestContent(String content) {
        try {
            ObjectNode body = (ObjectNode) JSON.readTree(content);
            setQuery(body.path("query").asText(""));
            setVariables(body.has("variables") ? body.get("variables").toPrettyString() : null);
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a GraphQL request body: " + e.getMessage(), e);
        }
    }

    /**
     * The request's headers, kept in its config.
     */
    public StringToStringsMap getRequestHeaders() {
        StringToStringsMap headers = new StringToStringsMap();
        if (getConfig().getHeaders() != null) {
            getConfig().getHeaders().getEntryList().forEach(entry -> headers.add(entry.getKey(), entry.getValue()));
        }
        return headers;
    }

    public void setRequestHeaders(StringToStringsMap headers) {
        StringToStringsMap old = getRequestHeaders();
        StringToStringMapConfig config = StringToStringMapConfig.Factory.newInstance();
        headers.forEach((name, values) -> values.forEach(value -> {
            StringToStringMapConfig.Entry entry = config.addNewEntry();
            entry.setKey(name);
            entry.setValue(value);
        }));
        getConfig().setHeaders(config);
        notifyPropertyChanged(HEADERS_PROPERTY, old, headers);
    }

    @Override
    public String getHttpMethodName() {
        return getMethod().name();
    }

    @Override
    public String getSubmitContentType() {
        return "application/json";
    }

    /**
     * A GET carries the query and the variables as URL parameters.
     */
    @Override
    public String getSubmitUri(SubmitContext context) {
        String uri = super.getSubmitUri(context);
        if (getMethod() != HttpMethod.GET) {
            return uri;
        }
        StringBuilder query = new StringBuilder(uri.contains("?") ? "&" : "?").append("query=")
                .append(encode(PropertyExpander.expandProperties(context, StringUtils.defaultString(getQuery()))));
        if (StringUtils.isNotBlank(getVariables())) {
            query.append("&variables=").append(encode(PropertyExpander.expandProperties(context, getVariables())));
        }
        return uri + query;
    }

    @Override
    public StringToStringsMap getSubmitHeaders(SubmitContext context) {
        StringToStringsMap headers = super.getSubmitHeaders(context);
        getRequestHeaders().forEach((name, values) -> values.forEach(
                value -> headers.add(name, PropertyExpander.expandProperties(context, value))));
        if (StringUtils.isNotEmpty(getConfig().getUsername())) {
            String credentials = PropertyExpander.expandProperties(context, getConfig().getUsername()) + ":"
                    + PropertyExpander.expandProperties(context, StringUtils.defaultString(getConfig().getPassword()));
            headers.add("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        return headers;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
