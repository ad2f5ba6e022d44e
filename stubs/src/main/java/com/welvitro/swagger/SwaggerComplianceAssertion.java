// Stand-in for the host platform's assertion that the response complies with a Swagger/OpenAPI definition.
package com.welvitro.swagger;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertion;
import com.eviware.soapui.model.ModelItem;

public class SwaggerComplianceAssertion extends AbstractTestAssertion {
    public static final String TYPE = "Swagger Compliance Assertion";

    public SwaggerComplianceAssertion(TestAssertionConfig config, ModelItem assertable) {
        super(config, assertable);
    }

    /**
     * The definition's path or URL; the second argument is taken for the host's reloading of the definition.
     */
    public void setSwaggerUrl(String url, boolean reload) {
        setSetting("swaggerUrl", url);
    }

    /**
     * Strict mode fails for responses the definition does not describe.
     */
    public void setStrictMode(boolean strictMode, boolean update) {
        setSetting("strictMode", String.valueOf(strictMode));
    }
}
