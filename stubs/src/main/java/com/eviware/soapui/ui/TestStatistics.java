// Stand-in for the host platform's test counts of one API and module: all, successful, and the start of the latest run.
package com.eviware.soapui.ui;

import java.util.Date;

public class TestStatistics {
    private final int allCount;
    private final Date latestRunStarted;
    private final int successCount;

    public TestStatistics(int allCount, Date latestRunStarted, int successCount) {
        this.allCount = allCount;
        this.latestRunStarted = latestRunStarted;
        this.successCount = successCount;
    }

    public int getAllCount() {
        return allCount;
    }

    /**
     * Null when no run is known.
     */
    public Date getLatestRunStarted() {
        return latestRunStarted;
    }

    public int getSuccessCount() {
        return successCount;
    }
}
