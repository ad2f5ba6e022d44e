// Stand-in for the host platform's base of test case runners: a run's time taken, and the error it failed with.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.model.testsuite.TestCaseRunner;

public abstract class AbstractTestCaseRunner implements TestCaseRunner {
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
