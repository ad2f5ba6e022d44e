// Stand-in for the host platform's base of runners: a run's status and the reason it ended with, its start time
// and time taken, and the wait for its end.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.model.testsuite.TestRunner;

import java.util.concurrent.CountDownLatch;

public abstract class AbstractTestRunner implements TestRunner {
    protected final CountDownLatch finished = new CountDownLatch(1);
    protected volatile Status status = Status.INITIALIZED;
    protected volatile String reason;
    protected long startTime;
    protected long timeTaken;

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public String getReason() {
        return reason;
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
        return timeTaken;
    }

    @Override
    public Status waitUntilFinished() {
        try {
            finished.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return status;
    }
}
