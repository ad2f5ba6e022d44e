// Stand-in for the host platform's assertion that the response's HTTP status is one of the given codes.
package com.eviware.soapui.security.assertion;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertion;
import com.eviware.soapui.model.ModelItem;

public class ValidHttpStatusCodesAssertion extends AbstractTestAssertion {
    public static final String TYPE = "Valid HTTP Status Codes";

    public ValidHttpStatusCodesAssertion(TestAssertionConfig config, ModelItem assertable) {
        super(config, assertable);
    }

    /**
     * The valid codes, comma-separated.
     */
    public void setCodes(String codes) {
        setSetting("codes", codes);
    }
}
