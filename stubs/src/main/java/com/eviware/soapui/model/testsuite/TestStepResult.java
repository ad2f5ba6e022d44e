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
}
