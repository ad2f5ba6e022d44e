// Stand-in for the host platform's REST VirtResponse test step: when it runs it listens on this machine's port
// for one request to its resource and method, answers it with its response and checks the request with its
// assertions.
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.config.RestMockResponseStepConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.mock.RestMockRequest;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockResult;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.OneRequestServer;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.RunListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

public class RestMockResponseTestStep extends WsdlTestStep implements Assertable {
    public static final String STATUS_PROPERTY = RestMockResponseTestStep.class.getName() + "@status";
    public static final String TYPE = "restmockresponse";
    private static final String HOST = "localhost";

    private final RestMockResponse mockResponse;
    private final List<WsdlMessageAssertion> assertions = new CopyOnWriteArrayList<>();
    private final List<RunListener> runListeners = new CopyOnWriteArrayList<>();
    private volatile RestMockRequest lastRequest;
    private volatile RestMockResult restMockResult;
    private volatile CompletableFuture<RestMockRequest> call;

    public RestMockResponseTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config);
        RestMockResponseStepConfig stepConfig = getStepConfig();
        if (stepConfig.getResponse() == null) {
            stepConfig.addNewResponse();
        }
        mockResponse = new RestMockResponse(this, stepConfig.getResponse());
        for (TestAssertionConfig assertionConfig : config.getAssertionList()) {
            WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion(assertionConfig, this);
            if (assertion != null) {
                assertions.add(assertion);
            }
        }
    }

    /**
     * The response and the assertions take their elements of the moved config.
     */
    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        mockResponse.resetConfigOnMove(getStepConfig().getResponse());
        for (int i = 0; i < assertions.size(); i++) {
            assertions.get(i).resetConfigOnMove(config.getAssertionArray(i));
        }
    }

    private RestMockResponseStepConfig getStepConfig() {
        if (getConfig().getConfig() == null) {
            getConfig().addNewConfig();
        }
        return (RestMockResponseStepConfig) getConfig().getConfig().changeType(RestMockResponseStepConfig.type);
    }

    /**
     * Points a new step's config at the resource path and HTTP method it answers, on the port it listens on.
     */
    public static void initConfig(TestStepConfig config, String service, String resourcePath,
                                  RestRequestInterface.HttpMethod method, int port) {
        config.setType(TYPE);
        RestMockResponseStepConfig stepConfig = (RestMockResponseStepConfig) config.addNewConfig()
                .changeType(RestMockResponseStepConfig.type);
        stepConfig.setService(service);
        stepConfig.setResourcePath(resourcePath);
        stepConfig.setMethod(method.name());
        stepConfig.setPort(port);
        RESTMockResponseConfig response = stepConfig.addNewResponse();
        response.setHttpResponseStatus(200);
        response.setMediaType("application/json");
    }

    public RestRequestInterface.HttpMethod getMethod() {
        String method = getStepConfig().getMethod();
        return method == null ? RestRequestInterface.HttpMethod.GET : RestRequestInterface.HttpMethod.valueOf(method);
    }

    public void setMethod(RestRequestInterface.HttpMethod method) {
        RestRequestInterface.HttpMethod old = getMethod();
        getStepConfig().setMethod(method.name());
        notifyPropertyChanged("method", old, method);
    }

    public String getHost() {
        return HOST;
    }

    public int getPort() {
        return getStepConfig().getPort();
    }

    public void setPort(int port) {
        int old = getPort();
        getStepConfig().setPort(port);
        notifyPropertyChanged("port", old, port);
    }

    /**
     * The path of the resource the step answers, e.g. "/pets/{id}"; a path parameter matches any one segment.
     */
    public String getPath() {
        String path = getStepConfig().getResourcePath();
        return path == null ? "/" : path;
    }

    /**
     * The seconds the step waits for its request (default 60).
     */
    public int getTimeout() {
        return getStepConfig().getTimeout();
    }

    public RestMockResponse getMockResponse() {
        return mockResponse;
    }

    public int getResponseHttpStatus() {
        return mockResponse.getResponseHttpStatus();
    }

    public void setResponseHttpStatus(int status) {
        mockResponse.setResponseHttpStatus(status);
    }

    public String getMediaType() {
        return mockResponse.getMediaType();
    }

    public void setMediaType(String mediaType) {
        mockResponse.setMediaType(mediaType);
    }

    public String getResponse() {
        return mockResponse.getResponseContent();
    }

    public void setResponse(String response) {
        mockResponse.setResponseContent(response);
    }

    public StringToStringsMap getResponseHeaders() {
        return mockResponse.getResponseHeaders();
    }

    public void setResponseHeaders(StringToStringsMap headers) {
        mockResponse.setResponseHeaders(headers);
    }

    /**
     * The body of the last request received; null before one came.
     */
    public String getRequest() {
        return lastRequest == null ? null : lastRequest.getRequestContent();
    }

    /**
     * The last request's headers, its request line under "#status#"; empty before one came.
     */
    public StringToStringsMap getRequestHeaders() {
        StringToStringsMap headers = new StringToStringsMap();
        if (lastRequest != null) {
            String query = lastRequest.getQueryString() == null ? "" : "?" + lastRequest.getQueryString();
            headers.put("#status#", lastRequest.getMethod() + " " + lastRequest.getPath() + query + " HTTP/1.1");
            headers.putAll(lastRequest.getRequestHeaders());
        }
        return headers;
    }

    /**
     * The request received and the response sent in the last run; null before a response was sent.
     */
    public RestMockResult getRestMockResult() {
        return restMockResult;
    }

    public void addRunListener(RunListener listener) {
        runListeners.add(listener);
    }

    public void removeRunListener(RunListener listener) {
        runListeners.remove(listener);
    }

    /**
     * Listens on the port until a request with the step's method and path comes (other requests get 404), answers
     * it with the response (property expansions expanded) and checks its body with the assertions. The step fails
     * when no request comes within the timeout or an assertion fails.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        runListeners.forEach(listener -> listener.beforeRun(testRunner, context));
        result.startTimer();
        try {
            RestMockRequest request = OneRequestServer.awaitRequest(getHost(), getPort(), getTimeout(),
                    pending -> call = pending, this::handle);
            result.addMessage(request.getMethod() + " " + request.getPath());
            result.setStatus(TestStepResult.TestStepStatus.OK);
            for (WsdlMessageAssertion assertion : assertions) {
                if (!assertion.isDisabled()
                        && assertion.assertContent(request.getRequestContent()) == WsdlMessageAssertion.AssertionStatus.FAILED) {
                    result.setStatus(TestStepResult.TestStepStatus.FAILED);
                    assertion.getErrors().forEach(error -> result.addMessage("[" + assertion.getName() + "] " + error));
                }
            }
            notifyPropertyChanged(STATUS_PROPERTY, null, getAssertionStatus());
        } catch (TimeoutException e) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.setError(new IllegalStateException("No request to " + getPath() + " came in " + getTimeout() + " s"));
        } catch (CancellationException e) {
            result.setStatus(TestStepResult.TestStepStatus.CANCELED);
        } catch (Exception e) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.setError(e);
        } finally {
            result.stopTimer();
            runListeners.forEach(listener -> listener.afterRun(testRunner, context));
        }
        return result;
    }

    private void handle(HttpExchange exchange, CompletableFuture<RestMockRequest> pending) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String path = exchange.getRequestURI().getPath();
        if (pending.isDone() || !exchange.getRequestMethod().equals(getMethod().name()) || !matchesPath(path)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        StringToStringsMap requestHeaders = new StringToStringsMap();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            requestHeaders.put(header.getKey(), new ArrayList<>(header.getValue()));
        }
        RestMockRequest request = new RestMockRequest(exchange.getRequestMethod(), path,
                exchange.getRequestURI().getRawQuery(), requestHeaders, body);
        lastRequest = request;
        notifyPropertyChanged("request", null, body);

        StringToStringsMap responseHeaders = getResponseHeaders();
        if (getMediaType() != null && !responseHeaders.containsKey("Content-Type")) {
            responseHeaders.put("Content-Type", getMediaType());
        }
        responseHeaders.forEach((name, values) -> exchange.getResponseHeaders().put(name, new ArrayList<>(values)));
        String expanded = PropertyExpander.expandProperties(this, getResponse());
        byte[] content = expanded.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(getResponseHttpStatus(), content.length == 0 ? -1 : content.length);
        if (content.length > 0) {
            exchange.getResponseBody().write(content);
        }
        exchange.close();
        RESTMockResponseConfig sent = (RESTMockResponseConfig) mockResponse.getConfig().copy();
        sent.setResponseContent(expanded);
        restMockResult = new RestMockResult(request, new RestMockResponse(this, sent), responseHeaders);
        notifyPropertyChanged("send_response", null, restMockResult);
        pending.complete(request);
    }

    private boolean matchesPath(String path) {
        String resourcePath = getPath().startsWith("/") ? getPath() : "/" + getPath();
        String[] parts = resourcePath.split("\\{[^/}]*\\}", -1);
        StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            regex.append("[^/]+").append(Pattern.quote(parts[i]));
        }
        return path.matches(regex + "/?");
    }

    @Override
    public boolean cancel() {
        CompletableFuture<RestMockRequest> pending = call;
        return pending != null && pending.cancel(true);
    }

    /**
     * FAILED when an assertion failed in the last run, VALID when all passed, UNKNOWN before a run.
     */
    public WsdlMessageAssertion.AssertionStatus getAssertionStatus() {
        return WsdlMessageAssertion.getOverallStatus(assertions);
    }

    @Override
    public String getAssertableContent() {
        return getRequest();
    }

    @Override
    public ModelItem getModelItem() {
        return this;
    }

    @Override
    public TestStep getTestStep() {
        return this;
    }

    @Override
    public List<? extends TestAssertion> getAssertionList() {
        return new ArrayList<>(assertions);
    }

    @Override
    public TestAssertion addAssertion(String assertionLabel) {
        String type = TestAssertionRegistry.getInstance().getAssertionTypeForName(assertionLabel);
        if (type == null) {
            return null;
        }
        TestAssertionConfig assertionConfig = getConfig().addNewAssertion();
        assertionConfig.setType(type);
        assertionConfig.setName(assertionLabel);
        WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion(assertionConfig, this);
        if (assertion == null) {
            getConfig().removeAssertion(getConfig().sizeOfAssertionArray() - 1);
            return null;
        }
        assertions.add(assertion);
        notifyPropertyChanged(STATUS_PROPERTY, null, getAssertionStatus());
        notifyPropertyChanged(ASSERTIONS_PROPERTY, null, assertion);
        return assertion;
    }

    @Override
    public void removeAssertion(TestAssertion assertion) {
        int index = assertions.indexOf(assertion);
        if (index >= 0) {
            assertions.remove(index);
            getConfig().removeAssertion(index);
            notifyPropertyChanged(STATUS_PROPERTY, null, getAssertionStatus());
            notifyPropertyChanged(ASSERTIONS_PROPERTY, assertion, null);
        }
    }

    @Override
    public TestAssertion moveAssertion(int index, int offset) {
        WsdlMessageAssertion assertion = assertions.get(index);
        int target = index + offset;
        if (target < 0 || target >= assertions.size()) {
            return assertion;
        }
        TestAssertionConfig copy = (TestAssertionConfig) getConfig().getAssertionArray(index).copy();
        getConfig().removeAssertion(index);
        getConfig().insertNewAssertion(target).set(copy);
        assertions.remove(index);
        WsdlMessageAssertion moved = TestAssertionRegistry.getInstance().buildAssertion(getConfig().getAssertionArray(target), this);
        assertions.add(target, moved);
        return moved;
    }
}
