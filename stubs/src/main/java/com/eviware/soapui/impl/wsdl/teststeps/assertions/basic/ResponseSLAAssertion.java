// Stand-in for the host platform's assertion that the response arrives within the given milliseconds.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertion;
import com.eviware.soapui.model.ModelItem;

public class ResponseSLAAssertion extends AbstractTestAssertion {
    public static final String TYPE = "Response SLA";

    public ResponseSLAAssertion(TestAssertionConfig config, ModelItem assertable) {
        super(config, assertable);
    }

    public void setSLA(String sla) {
        setSetting("SLA", sla);
    }
}
