// Stand-in for the host platform's SOAP request of a SOAP request test step: a SOAP request of the step's operation,
// kept in the step's config, with the step's assertions, which check each response it gets.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;

public class WsdlTestRequest extends WsdlRequest implements TestRequest {
    private final WsdlTestRequestStep testStep;
    private final AssertionsSupport assertionsSupport;

    public WsdlTestRequest(WsdlOperation operation, WsdlRequestConfig config, WsdlTestRequestStep testStep) {
        super(operation, config);
        this.testStep = testStep;
        assertionsSupport = new AssertionsSupport(this, testStep::getConfig,
                () -> notifyPropertyChanged(STATUS_PROPERTY, null, getAssertionStatus()));
    }

    @Override
    public WsdlTestRequestStep getTestStep() {
        return testStep;
    }

    @Override
    public AssertionsSupport getAssertionsSupport() {
        return assertionsSupport;
    }
}
