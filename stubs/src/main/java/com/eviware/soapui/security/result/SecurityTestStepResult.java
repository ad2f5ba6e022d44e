// Stand-in for the host platform's result of the security scans run on one test step: when they started and how
// long they took.
package com.eviware.soapui.security.result;

import com.eviware.soapui.model.testsuite.TestStep;

public class SecurityTestStepResult extends AbstractSecurityResult {
    private final TestStep testStep;
    private final long timeStamp;
    private long timeTaken;

    public SecurityTestStepResult(TestStep testStep, long timeStamp) {
        this.testStep = testStep;
        this.timeStamp = timeStamp;
    }

    public TestStep getTestStep() {
        return testStep;
    }

    public String getSecurityTestStepName() {
        return testStep.getName();
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }
}
