// Stand-in for the host platform's maker of the metrics part of a security test report: the start and end time of
// the security test's run.
package com.eviware.soapui.reporting.reports.security;

public class SecurityTestResultSubReportFactory {
    public static class SecurityTestResultMetricsSubReport {
        long startTime;
        long endTime;

        public void runStarted(long time) {
            startTime = time;
        }

        public void runFinished(long time) {
            endTime = time;
        }
    }
}
