/*
 * Reports elapsed time as the sub-report's end time minus its start time, shown with a " ms"
 * suffix.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.reporting.reports.common.AbstractMetricProvider;

class ElapsedTimeMetricProvider extends AbstractMetricProvider {
    final ProjectResultMetricsSubReportFactory.ProjectResultMetricsSubReport report;

    ElapsedTimeMetricProvider(ProjectResultMetricsSubReportFactory.ProjectResultMetricsSubReport report, String category, String name) {
    	super(category, name);
        this.report = report;
	}

    @Override
    public String getMetricValue() {
        // For example, start 1000 and end 3500 give "2500 ms".
        return String.valueOf(report.endTime - report.startTime) + " ms";
    }
}
