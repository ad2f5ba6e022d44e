// Stand-in for the host platform's REST request of a REST request test step: a REST request of the step's method,
// kept in the step's config, with the step's assertions, which check each response it gets.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

public class RestTestRequest extends RestRequest implements TestRequest {
    private final RestTestRequestStep testStep;
    private final AssertionsSupport assertionsSupport;

    public RestTestRequest(RestMethod method, RestRequestConfig config, RestTestRequestStep testStep) {
        super(method, config);
        this.testStep = testStep;
        assertionsSupport = new AssertionsSupport(this, testStep::getConfig,
                () -> notifyPropertyChanged(STATUS_PROPERTY, null, getAssertionStatus()));
    }

    @Override
    public RestTestRequestStep getTestStep() {
        return testStep;
    }

    @Override
    public AssertionsSupport getAssertionsSupport() {
        return assertionsSupport;
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        testStep.addTestPropertyListener(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        testStep.removeTestPropertyListener(listener);
    }
}
