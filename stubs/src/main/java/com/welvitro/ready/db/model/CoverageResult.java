// Stand-in for the host platform's coverage result kept in the test-history database: how much of an API a run
// covered, and when that run started.
package com.welvitro.ready.db.model;

import java.util.Date;

public class CoverageResult {
    private final int coveragePercentage;
    private final Date started;

    public CoverageResult(int coveragePercentage, Date started) {
        this.coveragePercentage = coveragePercentage;
        this.started = started;
    }

    public int getCoveragePercentage() {
        return coveragePercentage;
    }

    public Date getStarted() {
        return started;
    }
}
