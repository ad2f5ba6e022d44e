// Stand-in for the host platform's REST request of a REST request test step: a REST request of the step's method,
// kept in the step's config, with the step's assertions, which check each response it gets.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.ArrayList;
import java.util.List;

public class RestTestRequest extends RestRequest implements TestRequest {
    public static final String STATUS_PROPERTY = RestTestRequest.class.getName() + "@status";

    private final RestTestRequestStep testStep;
    private final List<WsdlMessageAssertion> assertions = new ArrayList<>();

    public RestTestRequest(RestMethod method, RestRequestConfig config, RestTestRequestStep testStep) {
        super(method, config);
        this.testStep = testStep;
        for (TestAssertionConfig assertionConfig : testStep.getConfig().getAssertionList()) {
            WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion(assertionConfig, this);
            if (assertion != null) {
                assertions.add(assertion);
            }
        }
    }

    @Override
    public RestTestRequestStep getTestStep() {
        return testStep;
    }

    /**
     * The step's assertions check the new response.
     */
    @Override
    public void setResponse(HttpResponse response, SubmitContext context) {
        super.setResponse(response, context);
        assertResponse();
    }

    public void assertResponse() {
        for (WsdlMessageAssertion assertion : new ArrayList<>(assertions)) {
            if (!assertion.isDisabled()) {
                assertion.assertContent(getAssertableContent());
            }
        }
        // Fired even when the overall status stays, as single assertions may have changed.
        notifyPropertyChanged(STATUS_PROPERTY, null, getAssertionStatus());
    }

    /**
     * FAILED when an assertion failed, VALID when all passed, UNKNOWN without assertions or a response.
     */
    public WsdlMessageAssertion.AssertionStatus getAssertionStatus() {
        return WsdlMessageAssertion.getOverallStatus(assertions);
    }

    @Override
    public String getAssertableContent() {
        return getResponse() == null ? null : getResponse().getContentAsString();
    }

    @Override
    public String getAssertableMetadata() {
        if (getResponse() == null) {
            return null;
        }
        StringBuilder lines = new StringBuilder();
        getResponse().getResponseHeaders().forEach((name, values) -> values.forEach(
                value -> lines.append(name).append(": ").append(value).append('\n')));
        return lines.toString();
    }

    @Override
    public List<? extends TestAssertion> getAssertionList() {
        return new ArrayList<>(assertions);
    }

    @Override
    public TestAssertion addAssertion(String assertionLabel) {
        TestAssertionRegistry registry = TestAssertionRegistry.getInstance();
        TestAssertionConfig config = testStep.getConfig().addNewAssertion();
        config.setType(registry.getAssertionTypeForName(assertionLabel));
        config.setName(assertionLabel);
        WsdlMessageAssertion assertion = registry.buildAssertion(config, this);
        if (assertion == null) {
            testStep.getConfig().removeAssertion(testStep.getConfig().sizeOfAssertionArray() - 1);
            return null;
        }
        assertions.add(assertion);
        if (getResponse() != null) {
            assertion.assertContent(getAssertableContent());
        }
        notifyPropertyChanged(STATUS_PROPERTY, null, getAssertionStatus());
        return assertion;
    }

    @Override
    public void removeAssertion(TestAssertion assertion) {
        int index = assertions.indexOf(assertion);
        if (index >= 0) {
            assertions.remove(index);
            testStep.getConfig().removeAssertion(index);
            notifyPropertyChanged(STATUS_PROPERTY, null, getAssertionStatus());
        }
    }

    @Override
    public TestAssertion moveAssertion(int index, int offset) {
        WsdlMessageAssertion assertion = assertions.remove(index);
        assertions.add(index + offset, assertion);
        TestAssertionConfig moved = (TestAssertionConfig) testStep.getConfig().getAssertionArray(index).copy();
        testStep.getConfig().removeAssertion(index);
        testStep.getConfig().insertNewAssertion(index + offset).set(moved);
        return assertion;
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        testStep.addTestPropertyListener(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        testStep.removeTestPropertyListener(listener);
    }
}
