// Stand-in for the host platform's REST request of a REST request test step (or of an API Connection step's REST view): a
// REST request of the step's method, kept in the step's config, with the step's assertions, which check each response it gets.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

public class RestTestRequest extends RestRequest implements StepAssertedRequest {
    public static final String STATUS_PROPERTY = RestTestRequest.class.getName() + "@status";

    private final WsdlTestStep testStep;
    private final RequestStepAssertions assertions;

    public RestTestRequest(RestMethod method, RestRequestConfig config, WsdlTestStep testStep) {
        super(method, config);
        this.testStep = testStep;
        assertions = new RequestStepAssertions(testStep, this);
    }

    @Override
    public WsdlTestStep getTestStep() {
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

    @Override
    public RequestStepAssertions getStepAssertions() {
        return assertions;
    }

    @Override
    public String getStatusPropertyName() {
        return STATUS_PROPERTY;
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        testStep.addTestPropertyListener(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        testStep.removeTestPropertyListener(listener);
    }
}
