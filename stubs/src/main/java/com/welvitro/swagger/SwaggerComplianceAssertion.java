// Stand-in for the host platform's Swagger Compliance assertion: it keeps its definition URL and strict mode; its
// check needs the HTTP response model, which is not in the build, so no factory registers it.
package com.welvitro.swagger;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.testsuite.Assertable;

public abstract class SwaggerComplianceAssertion extends WsdlMessageAssertion {
    private String swaggerUrl;
    private boolean strictMode;

    protected SwaggerComplianceAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, true);
    }

    /**
     * The flag tells whether the definition is read again; without a check there is nothing to read.
     */
    public void setSwaggerUrl(String swaggerUrl, boolean reload) {
        this.swaggerUrl = swaggerUrl;
    }

    public void setStrictMode(boolean strictMode, boolean reload) {
        this.strictMode = strictMode;
    }
}
