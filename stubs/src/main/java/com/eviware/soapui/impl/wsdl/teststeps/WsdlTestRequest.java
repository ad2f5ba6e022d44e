// Stand-in for the host platform's SOAP request of a SOAP request test step: a SOAP request of the step's operation,
// kept in the step's config, with the step's assertions, which check each response it gets.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;

public class WsdlTestRequest extends WsdlRequest implements StepAssertedRequest {
    public static final String STATUS_PROPERTY = WsdlTestRequest.class.getName() + "@status";

    private final RequestStepAssertions assertions;

    public WsdlTestRequest(WsdlOperation operation, WsdlRequestConfig config, WsdlTestRequestStep testStep) {
        super(operation, config);
        assertions = new RequestStepAssertions(testStep, this, STATUS_PROPERTY);
    }

    @Override
    public RequestStepAssertions getStepAssertions() {
        return assertions;
    }
}
