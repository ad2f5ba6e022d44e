// Stand-in for the host platform's test step that sends a request.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;

public interface SamplerTestStep extends TestStep {
    TestRequest getTestRequest();
}
