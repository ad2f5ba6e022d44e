// Stand-in for the host platform's result of one test step run.
package com.eviware.soapui.model.testsuite;

public interface TestStepResult {
    enum TestStepStatus {
        UNKNOWN, OK, FAILED, CANCELED
    }

    TestStepStatus getStatus();

    TestStep getTestStep();

    String[] getMessages();

    long getTimeTaken();

    long getTimeStamp();

    /**
     * What broke the step's run; null when nothing did.
     */
    default Throwable getError() {
        return null;
    }

    /**
     * The file that the step wrote its result to; null when it wrote none, as no step in this build does.
     */
    default String getFileName() {
        return null;
    }
}
