// Stand-in for the host platform's REST request of a REST request test step (or of an API Connection step's REST view): a
// REST request of the step's method, kept in the step's config, with the step's assertions, which check each response it gets.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

public class RestTestRequest extends RestRequest implements StepAssertedRequest {
    public static final String STATUS_PROPERTY = RestTestRequest.class.getName() + "@status";

    private final RequestStepAssertions assertions;

    public RestTestRequest(RestMethod method, RestRequestConfig config, WsdlTestStep testStep) {
        super(method, config);
        assertions = new RequestStepAssertions(testStep, this, STATUS_PROPERTY);
    }

    @Override
    public RequestStepAssertions getStepAssertions() {
        return assertions;
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        getTestStep().addTestPropertyListener(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        getTestStep().removeTestPropertyListener(listener);
    }
}
