// Stand-in for the host platform's parts of a conditional-match discovery session of a virtual REST operation: each
// transaction recorded through the proxy becomes a response of the operation, returned (by the operation's parameter
// rules) for a request with the same query parameters; the first one recorded is the default response.
package com.eviware.soapui.impl.rest.discovery.conditionalmatch;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.RecordingDiscoveryProvider;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockRequest;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRuleEngine;
import com.eviware.soapui.impl.wsdl.mock.dispatch.RestParameterDispatcherContext;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConditionalMatchDiscoveryProvider extends RecordingDiscoveryProvider<ConditionalMatchDiscoveryItem> {
    public static final String GENERATE_RESPONSES = "Generate Conditional Matches";
    private final RestMockAction mockAction;

    public ConditionalMatchDiscoveryProvider(WsdlProjectPro project, RestMockAction mockAction) {
        super(project, new ConditionalMatchDiscoveryItem(), GENERATE_RESPONSES);
        this.mockAction = mockAction;
    }

    @Override
    protected void generate(List<DiscoveredRequest> requests) {
        ConditionalMatchGenerateProgressDialog progress = new ConditionalMatchGenerateProgressDialog(requests.size());
        ParameterRuleEngine rules = mockAction.getParameterRuleEngine(new RestParameterDispatcherContext(mockAction));
        progress.run(new Worker.WorkerAdapter() {
            @Override
            public Object construct(XProgressMonitor monitor) {
                for (DiscoveredRequest discovered : requests) {
                    addResponseFor(rules, discovered);
                    progress.nextRequestProcessed();
                }
                return null;
            }
        });
    }

    private void addResponseFor(ParameterRuleEngine rules, DiscoveredRequest discovered) {
        HttpServletRequest httpRequest = recordedRequest(discovered);
        Map<String, String[]> parameters = httpRequest.getParameterMap();
        boolean isDefault = mockAction.getDefaultResponse() == null;
        if (!isDefault && (parameters.isEmpty() || rules.hasRuleFor(parameters))) {
            return;
        }
        RestMockResponse response = mockAction.addNewMockResponse("Recorded " + (mockAction.getMockResponses().size() + 1));
        response.setResponseHttpStatus(discovered.getStatusCode());
        response.setMediaType(discovered.getResponseMediaType());
        response.setResponseContent(discovered.getResponseContent());
        StringToStringsMap headers = new StringToStringsMap();
        discovered.getResponseHeaders().forEach((name, values) -> values.forEach(value -> headers.add(name, value)));
        response.setResponseHeaders(headers);
        if (!parameters.isEmpty()) {
            rules.createRuleFor(new RestMockRequest(httpRequest, discovered.getRequestContent()), response);
        }
        if (isDefault) {
            mockAction.setDefaultResponse(response.getName());
        }
    }

    /**
     * The recorded request as the servlet request that the rules read: method, path, query and its parameters, headers.
     */
    private static HttpServletRequest recordedRequest(DiscoveredRequest discovered) {
        String query = discovered.getUri().getRawQuery();
        Map<String, String[]> parameters = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameAndValue = pair.split("=", 2);
                String value = nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "";
                parameters.merge(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8), new String[]{value},
                        (old, added) -> java.util.stream.Stream.concat(java.util.Arrays.stream(old), java.util.Arrays.stream(added))
                                .toArray(String[]::new));
            }
        }
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, method, args) -> switch (method.getName()) {
                    case "getMethod" -> discovered.getMethod();
                    case "getRequestURI" -> discovered.getUri().getRawPath();
                    case "getQueryString" -> query;
                    case "getParameterMap" -> parameters;
                    case "getHeaderNames" -> Collections.emptyEnumeration();
                    case "toString" -> discovered.getUri().toString();
                    default -> throw new UnsupportedOperationException(method.getName());
                });
    }
}
