// Stand-in for the host platform's summary of a load test run as the load test report reads it.
package com.eviware.soapui.reporting.reports.loadui.model;

public interface LoadUITestResultsData {
    boolean getExecutionStatus();

    String getDuration();

    String getStartTime();

    String getEndTime();

    String getMaxRunningVUs();

    String getTargetCount();

    String getFailedTargetCount();

    String getAssertionsNumber();

    String getFailedAssertionsNumber();
}
