// Stand-in for the host platform's runner used when an editor tries a step on its own: it runs nothing itself and
// keeps the state of that one try.
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunnable;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.ArrayList;
import java.util.List;

public class MockTestRunner implements TestCaseRunner {
    private final WsdlTestCase testCase;
    private final long startTime = System.currentTimeMillis();
    private final List<TestStepResult> results = new ArrayList<>();
    private Status status = Status.RUNNING;
    private String reason;
    private MockTestRunContext runContext;

    public MockTestRunner(WsdlTestCase testCase) {
        this.testCase = testCase;
    }

    void setRunContext(MockTestRunContext runContext) {
        this.runContext = runContext;
    }

    @Override
    public TestCase getTestCase() {
        return testCase;
    }

    @Override
    public List<TestStepResult> getResults() {
        return results;
    }

    @Override
    public TestCaseRunContext getRunContext() {
        return runContext;
    }

    /**
     * A single step is tried, so there is no other step to go to.
     */
    @Override
    public void gotoStep(int index) {
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public TestRunnable getTestRunnable() {
        return testCase instanceof TestRunnable runnable ? runnable : null;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public void cancel(String reason) {
        this.reason = reason;
        status = Status.CANCELED;
    }

    @Override
    public void fail(String reason) {
        this.reason = reason;
        status = Status.FAILED;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getTimeTaken() {
        return System.currentTimeMillis() - startTime;
    }

    @Override
    public void start(boolean async) {
        status = Status.RUNNING;
    }

    @Override
    public Status waitUntilFinished() {
        return status;
    }
}
