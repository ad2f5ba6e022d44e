// Stand-in for the host platform's metadata of a run in the test-history database: when it started and the status it
// ended with.
package com.welvitro.ready.db.model;

import java.util.Date;

public class TestRunMetadata {
    private final Date started;
    private final String status;

    public TestRunMetadata(Date started, String status) {
        this.started = started;
        this.status = status;
    }

    public Date getStarted() {
        return started;
    }

    /**
     * The name of the run's TestRunner.Status as stored; null for a run recorded without one.
     */
    public String getStatus() {
        return status;
    }
}
