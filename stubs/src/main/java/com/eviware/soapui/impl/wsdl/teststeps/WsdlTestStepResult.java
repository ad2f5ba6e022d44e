// Stand-in for the host platform's result of one step run: status, messages, error and time taken.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.ArrayList;
import java.util.List;

public class WsdlTestStepResult implements TestStepResult {
    private final WsdlTestStep testStep;
    private final List<String> messages = new ArrayList<>();
    private final long timeStamp = System.currentTimeMillis();
    private TestStepStatus status = TestStepStatus.UNKNOWN;
    private Throwable error;
    private long startTime;
    private long timeTaken;

    public WsdlTestStepResult(WsdlTestStep testStep) {
        this.testStep = testStep;
    }

    @Override
    public TestStepStatus getStatus() {
        return status;
    }

    public void setStatus(TestStepStatus status) {
        this.status = status;
    }

    @Override
    public TestStep getTestStep() {
        return testStep;
    }

    @Override
    public String[] getMessages() {
        return messages.toArray(new String[0]);
    }

    public void addMessage(String message) {
        messages.add(message);
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void startTimer() {
        startTime = System.nanoTime();
    }

    public void stopTimer() {
        timeTaken = (System.nanoTime() - startTime) / 1_000_000;
    }

    @Override
    public long getTimeTaken() {
        return timeTaken;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }
}
