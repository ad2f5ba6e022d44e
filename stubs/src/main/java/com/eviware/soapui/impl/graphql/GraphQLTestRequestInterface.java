// Stand-in for the host platform's contract of the GraphQL request of a test step, with the step's assertions.
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLBaseRequestConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.Assertable;

public interface GraphQLTestRequestInterface<T extends GraphQLBaseRequestConfig>
        extends GraphQLRequestInterface<T>, Assertable {
    String STATUS_PROPERTY = GraphQLTestRequestInterface.class.getName() + "@status";

    WsdlTestCase getTestCase();

    int getAttachmentCount();

    WsdlMessageAssertion.AssertionStatus getAssertionStatus();
}
