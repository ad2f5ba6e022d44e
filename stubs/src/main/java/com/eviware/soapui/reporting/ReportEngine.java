// Stand-in for the host platform's report engine: the reports it can make from a model item's report.
package com.eviware.soapui.reporting;

import java.util.Collection;

public interface ReportEngine {
    Collection<? extends GeneratableReport> getGeneratableReports(ModelItemReport report);

    boolean isEnabled();

    boolean isReportSupported(String reportName);
}
