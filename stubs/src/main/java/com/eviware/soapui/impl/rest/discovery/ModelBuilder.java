// Stand-in for the host platform's builder of REST services from recorded transactions: one service per endpoint, a
// resource per path, a method per HTTP method with the query's parameters, and a request per transaction with its body
// and its recorded path and query parameter values (another query parameter of its method gets no value).
// Given the APIs of a definition, a transaction goes to the definition's method whose path it matches (a {param}
// matches one segment), and the ones that match none are left out.
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.actions.RestServiceBuilder;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;

import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelBuilder {
    private final List<DiscoveredRequest> requests = new ArrayList<>();
    private List<Interface> definitionInterfaces = List.of();
    private boolean recording;

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Kept while recording.
     */
    public void addRequest(DiscoveredRequest request) {
        if (recording) {
            requests.add(request);
        }
    }

    public void setDefinitionInterfaces(List<Interface> definitionInterfaces) {
        this.definitionInterfaces = definitionInterfaces == null ? List.of() : definitionInterfaces;
    }

    /**
     * Adds the recorded transactions to the project; returns the requests made.
     */
    public List<RestRequest> generateServices(WsdlProject project) {
        List<RestRequest> made = new ArrayList<>();
        Map<String, RestMethod> methods = new HashMap<>();
        for (DiscoveredRequest discovered : requests) {
            RestRequest request = definitionInterfaces.isEmpty() ? addToOwnService(project, discovered, methods)
                    : addToDefinition(discovered);
            if (request != null) {
                String basePath = request.getResource().getService().getConfig().getBasePath();
                request.setEndpoint(discovered.getEndpoint() + (basePath == null ? "" : basePath));
                setRecordedParams(request, discovered);
                if (!discovered.getRequestContent().isEmpty()) {
                    request.setMediaType(discovered.getRequestMediaType());
                    request.setRequestContent(discovered.getRequestContent());
                }
                made.add(request);
            }
        }
        return made;
    }

    /**
     * The request's own values of the path's template parameters and of the query's parameters, as recorded.
     */
    private static void setRecordedParams(RestRequest request, DiscoveredRequest discovered) {
        String[] template = request.getResource().getFullPath(true).replaceAll("^/+|/+$", "").split("/");
        String[] path = discovered.getUri().getRawPath().replaceAll("^/+|/+$", "").split("/");
        for (int i = 0; i < template.length && i < path.length; i++) {
            if (template[i].startsWith("{") && template[i].endsWith("}")) {
                setParam(request, template[i].substring(1, template[i].length() - 1), ParameterStyle.TEMPLATE,
                        URLDecoder.decode(path[i].replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        String query = discovered.getUri().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (!parts[0].isEmpty()) {
                setParam(request, URLDecoder.decode(parts[0], StandardCharsets.UTF_8), ParameterStyle.QUERY,
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        // A query parameter of its method or resources that it was recorded without is not sent.
        for (RestParamProperty param : request.getEffectiveParams().values()) {
            if (param.getStyle() == ParameterStyle.QUERY && request.getParams().getProperty(param.getName()) == null) {
                setParam(request, param.getName(), ParameterStyle.QUERY, "");
            }
        }
    }

    private static void setParam(RestRequest request, String name, ParameterStyle style, String value) {
        RestParamProperty param = request.getParams().addProperty(name);
        param.setStyle(style);
        param.setValue(value);
    }

    private RestRequest addToOwnService(WsdlProject project, DiscoveredRequest discovered, Map<String, RestMethod> methods) {
        String key = discovered.getMethod() + " " + discovered.getEndpoint() + discovered.getUri().getRawPath();
        RestMethod method = methods.get(key);
        if (method != null) {
            return method.addNewRequest("Request " + (method.getRequestCount() + 1));
        }
        try {
            RestRequest request = new RestServiceBuilder().createRestServiceWithMethod(project, discovered.getUri().toString(),
                    RestRequestInterface.HttpMethod.valueOf(discovered.getMethod()), false);
            methods.put(key, request.getRestMethod());
            return request;
        } catch (MalformedURLException | IllegalArgumentException e) {
            return null;
        }
    }

    private RestRequest addToDefinition(DiscoveredRequest discovered) {
        String path = discovered.getUri().getRawPath();
        for (Interface iface : definitionInterfaces) {
            if (iface instanceof AbstractRestService service) {
                for (RestResource resource : service.getAllResources()) {
                    if (!matches(resource.getFullPath(true), path)) {
                        continue;
                    }
                    for (RestMethod method : resource.getRestMethodList()) {
                        if (method.getMethod().name().equals(discovered.getMethod())) {
                            return method.addNewRequest("Recorded " + (method.getRequestCount() + 1));
                        }
                    }
                }
            }
        }
        return null;
    }

    static boolean matches(String template, String path) {
        String[] expected = template.replaceAll("^/+|/+$", "").split("/");
        String[] actual = path.replaceAll("^/+|/+$", "").split("/");
        if (expected.length != actual.length) {
            return false;
        }
        for (int i = 0; i < expected.length; i++) {
            if (!(expected[i].startsWith("{") && expected[i].endsWith("}")) && !expected[i].equals(actual[i])) {
                return false;
            }
        }
        return true;
    }
}
