// Stand-in for the host platform's contract of a GraphQL request test step.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestStep;

public interface GraphQLTestRequestStepInterface extends TestStep {
    GraphQLTestRequest getTestRequest();

    @Override
    WsdlTestCase getTestCase();
}
