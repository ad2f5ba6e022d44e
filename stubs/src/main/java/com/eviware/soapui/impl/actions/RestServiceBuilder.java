// Stand-in for the host platform's builder of REST services: an empty service added to a project, or a service per
// endpoint with a resource per path, method and request built from a URL.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RestServiceBuilder {

    /**
     * Adds the URL's path with the HTTP method and a request to the project's REST service of the URL's endpoint (a new
     * service named after the host when there is none); the query's parameters become query parameters of the method.
     */
    public RestRequest createRestServiceWithMethod(WsdlProject project, String uri, RestRequestInterface.HttpMethod method,
                                                   boolean showDesktopPanel) throws MalformedURLException {
        URL url;
        try {
            url = URI.create(uri).toURL();
        } catch (IllegalArgumentException e) {
            throw new MalformedURLException(e.getMessage());
        }
        String endpoint = url.getProtocol() + "://" + url.getAuthority();
        String path = url.getPath().isEmpty() ? "/" : url.getPath();

        AbstractRestService service = project.getInterfaceList().stream()
                .filter(iface -> iface instanceof AbstractRestService && Arrays.asList(iface.getEndpoints()).contains(endpoint))
                .map(AbstractRestService.class::cast)
                .findFirst()
                .orElseGet(() -> {
                    AbstractRestService created = createEmptyService(project, url.getHost(), false);
                    created.addEndpoint(endpoint);
                    return created;
                });

        RestResource resource = service.getResourceList().stream()
                .filter(existing -> existing.getPath().equals(path))
                .findFirst()
                .orElseGet(() -> service.addNewResource(resourceName(path), path));

        RestMethod restMethod = resource.addNewMethod(method.name());
        restMethod.setMethod(method);
        if (url.getQuery() != null) {
            for (String pair : url.getQuery().split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                String[] parts = pair.split("=", 2);
                RestParamProperty param = restMethod.getParams().addProperty(decode(parts[0]));
                param.setStyle(RestParamsPropertyHolder.ParameterStyle.QUERY);
                param.setValue(parts.length > 1 ? decode(parts[1]) : "");
            }
        }
        RestRequest request = restMethod.addNewRequest("Request 1");
        request.setEndpoint(endpoint);
        if (showDesktopPanel) {
            UISupport.selectAndShow(request);
        }
        return request;
    }

    /**
     * A REST service without resources, named uniquely among the project's services; shown when asked.
     */
    public RestServiceEx createEmptyService(WsdlProject project, String name, boolean show) {
        String serviceName = ModelItemNamer.createName(name, project.getInterfaceList(),
                ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND);
        RestServiceEx service = (RestServiceEx) project.addNewInterface(serviceName, "rest");
        if (show) {
            UISupport.selectAndShow(service);
        }
        return service;
    }

    private static String resourceName(String path) {
        String[] segments = path.split("/");
        return segments.length == 0 ? path : segments[segments.length - 1];
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
