// Stand-in for the host platform's Valid HTTP Status Codes assertion: it keeps its codes; its check needs the HTTP
// response model, which is not in the build, so no factory registers it.
package com.eviware.soapui.security.assertion;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.testsuite.Assertable;

public abstract class ValidHttpStatusCodesAssertion extends WsdlMessageAssertion {
    private String codes;

    protected ValidHttpStatusCodesAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, true);
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }
}
