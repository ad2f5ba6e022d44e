// Stand-in for the host platform's runner for running one step from its editor, outside a test case run.
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MockTestRunner extends WsdlTestCaseRunner {
    private final Logger log;

    public MockTestRunner(WsdlTestCase testCase) {
        this(testCase, LogManager.getLogger(MockTestRunner.class));
    }

    public MockTestRunner(WsdlTestCase testCase, Logger log) {
        super(testCase, null);
        this.log = log;
    }

    /**
     * A mock run is running from the start: the step's editor runs the step itself.
     */
    @Override
    public Status getStatus() {
        Status status = super.getStatus();
        return status == Status.INITIALIZED ? Status.RUNNING : status;
    }

    public Logger getLog() {
        return log;
    }
}
