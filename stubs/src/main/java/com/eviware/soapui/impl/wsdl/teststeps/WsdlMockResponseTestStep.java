// Stand-in for the host platform's SOAP VirtResponse (mock response) test step: when it runs it listens on this
// machine's port for one SOAP request to its path (whose query XPath, when set, selects the match value), answers
// it with its response envelope and checks the request with its assertions.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.MockResponseStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.xml.XmlUtils;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.StringUtils;

public class WsdlMockResponseTestStep extends WsdlTestStep implements Assertable {
    public static final String TYPE = "mockresponse";
    public static final String STATUS_PROPERTY = WsdlMockResponseTestStep.class.getName() + "@status";
    public static final String REQUEST_PROPERTY = "request";
    private static final String HOST = "localhost";

    private final RequestStepAssertions assertions;
    private volatile MockResult<WsdlMockRequest, MockResponse> lastResult;
    private volatile CompletableFuture<WsdlMockRequest> call;

    public WsdlMockResponseTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        // forLoadTest is ignored in this stub; the public class passes it on to the WsdlTestStep
        // constructor, which keeps it for isForLoadTest.
        super(testCase, config);
        assertions = new RequestStepAssertions(this, this);
        addStepProperty("Request", this::getAssertableContent, null);
        addStepProperty("Response", this::getResponseContent, this::setResponseContent);
    }

    private MockResponseStepConfig getStepConfig() {
        return (MockResponseStepConfig) typedConfig(MockResponseStepConfig.type);
    }

    /**
     * The operation named by the step's config, looked up in its project; null when it is not there.
     */
    public WsdlOperation getOperation() {
        return WsdlInterface.findOperation(getProject(), getStepConfig().getInterface(), getStepConfig().getOperation());
    }

    /**
     * Answers the operation; a step without a response takes the operation's response envelope.
     */
    public void setOperation(WsdlOperation operation) {
        WsdlOperation old = getOperation();
        getStepConfig().setInterface(operation.getInterface().getName());
        getStepConfig().setOperation(operation.getName());
        if (StringUtils.isBlank(getResponseContent())) {
            setResponseContent(operation.createResponse(true));
        }
        notifyPropertyChanged("operation", old, operation);
    }

    public String getHost() {
        return HOST;
    }

    public int getPort() {
        return getStepConfig().getPort();
    }

    public void setPort(int port) {
        getStepConfig().setPort(port);
    }

    public String getPath() {
        return StringUtils.defaultIfBlank(getStepConfig().getPath(), "/");
    }

    public void setPath(String path) {
        getStepConfig().setPath(path);
    }

    public String getQuery() {
        return StringUtils.defaultString(getStepConfig().getQuery());
    }

    public void setQuery(String query) {
        String old = getQuery();
        getStepConfig().setQuery(query);
        notifyPropertyChanged("query", old, query);
    }

    public String getMatch() {
        return StringUtils.defaultString(getStepConfig().getMatch());
    }

    public void setMatch(String match) {
        String old = getMatch();
        getStepConfig().setMatch(match);
        notifyPropertyChanged("match", old, match);
    }

    /**
     * The seconds the step waits for its request (default 60).
     */
    public int getTimeout() {
        return getStepConfig().getTimeout();
    }

    public String getResponseContent() {
        return getStepConfig().getResponse();
    }

    public void setResponseContent(String content) {
        String old = getResponseContent();
        getStepConfig().setResponse(content);
        notifyPropertyChanged("response", old, content);
    }

    /**
     * The request received in the last run; null before a request came.
     */
    public MockResult<WsdlMockRequest, MockResponse> getLastResult() {
        return lastResult;
    }

    /**
     * Listens on the port until a POST to the step's path comes that the query matches (other requests get 404),
     * answers it with the response (property expansions expanded) and checks its envelope with the assertions. The
     * step fails when no request comes within the timeout or an assertion fails.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        try {
            OneRequestServer.awaitRequest(getHost(), getPort(), getTimeout(), pending -> call = pending, this::handle);
            result.setStatus(TestStepResult.TestStepStatus.OK);
            for (WsdlMessageAssertion assertion : assertions.getAssertionList()) {
                if (assertion.getStatus() == WsdlMessageAssertion.AssertionStatus.FAILED) {
                    result.setStatus(TestStepResult.TestStepStatus.FAILED);
                    assertion.getErrors().forEach(error -> result.addMessage("[" + assertion.getName() + "] " + error));
                }
            }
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
        }
        return result;
    }

    private void handle(HttpExchange exchange, CompletableFuture<WsdlMockRequest> pending) throws IOException {
        String body = OneRequestServer.readBody(exchange);
        String path = getPath().startsWith("/") ? getPath() : "/" + getPath();
        if (pending.isDone() || !"POST".equals(exchange.getRequestMethod())
                || !exchange.getRequestURI().getPath().equals(path) || !matchesQuery(body)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        WsdlMockRequest request = new WsdlMockRequest(body, new HashMap<>(exchange.getRequestHeaders()));
        lastResult = () -> request;
        notifyPropertyChanged(REQUEST_PROPERTY, null, body);
        assertions.assertContent();
        notifyPropertyChanged(STATUS_PROPERTY, null, getAssertionStatus());

        WsdlOperation operation = getOperation();
        OneRequestServer.respond(exchange, 200, operation != null && operation.getInterface().isSoap12()
                ? "application/soap+xml; charset=UTF-8" : "text/xml; charset=UTF-8",
                PropertyExpander.expandProperties(this, getResponseContent()));
        pending.complete(request);
    }

    /**
     * Without a query every request matches; else the query's value in the request must equal the match.
     */
    private boolean matchesQuery(String body) {
        return getQuery().isBlank() || Objects.equals(getMatch(), XmlUtils.selectFirstNodeValue(body, getQuery()));
    }

    @Override
    public boolean cancel() {
        CompletableFuture<WsdlMockRequest> pending = call;
        return pending != null && pending.cancel(true);
    }

    public WsdlMessageAssertion.AssertionStatus getAssertionStatus() {
        return assertions.getStatus();
    }

    @Override
    public String getAssertableContent() {
        return lastResult == null ? null : lastResult.getMockRequest().getRequestContent();
    }

    @Override
    public String getDefaultAssertableContent() {
        WsdlOperation operation = getOperation();
        return operation == null ? null : operation.createRequest(true);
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
        return assertions.getAssertionList();
    }

    @Override
    public TestAssertion addAssertion(String assertionLabel) {
        TestAssertion assertion = assertions.addAssertion(assertionLabel);
        notifyPropertyChanged(STATUS_PROPERTY, null, getAssertionStatus());
        return assertion;
    }

    @Override
    public void removeAssertion(TestAssertion assertion) {
        if (assertions.removeAssertion(assertion)) {
            notifyPropertyChanged(STATUS_PROPERTY, null, getAssertionStatus());
        }
    }

    @Override
    public TestAssertion moveAssertion(int index, int offset) {
        return assertions.moveAssertion(index, offset);
    }
}
