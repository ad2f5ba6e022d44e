// Stand-in for the host platform's test runner contract: the state of one run of a test item.
package com.eviware.soapui.model.testsuite;

public interface TestRunner {
    enum Status {
        INITIALIZED, PENDING, RUNNING, CANCELED, FINISHED, FAILED, WARNING
    }

    Status getStatus();

    TestRunnable getTestRunnable();

    String getReason();

    void cancel(String reason);

    void fail(String reason);

    long getStartTime();

    long getTimeTaken();

    void start(boolean async);

    Status waitUntilFinished();

    default boolean isRunning() {
        return getStatus() == Status.RUNNING;
    }
}
