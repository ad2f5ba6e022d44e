// Stand-in for the host platform's base of test case runners: the error a run failed with.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.model.testsuite.TestCaseRunner;

public abstract class AbstractTestCaseRunner extends AbstractTestRunner implements TestCaseRunner {
    private volatile Throwable error;

    /**
     * The exception that ended the run, or null.
     */
    public Throwable getError() {
        return error;
    }

    protected void setError(Throwable error) {
        this.error = error;
    }
}
