// Stand-in for the host platform's API Connection step whose active view is none the program knows; it has no
// message.
package com.eviware.soapui.impl.multiconfiguration;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class UnknownMultiConfigurationTestStep extends ProMultiConfigurationTestStep {
    public UnknownMultiConfigurationTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest);
    }

    @Override
    public com.eviware.soapui.model.iface.Operation getOperation() {
        return null;
    }

    @Override
    public String getMessageContent() {
        return "";
    }

    @Override
    public void setMessageContent(String content) {
    }
}
