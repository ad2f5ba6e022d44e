// Stand-in for the host platform's Response SLA assertion: it keeps its maximum response time; its check needs the
// HTTP response model, which is not in the build, so no factory registers it.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.testsuite.Assertable;

public abstract class ResponseSLAAssertion extends WsdlMessageAssertion {
    private String sla;

    protected ResponseSLAAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, true);
    }

    public void setSLA(String sla) {
        this.sla = sla;
    }
}
