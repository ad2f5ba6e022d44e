// Stand-in for the host platform's part of a report that holds the JUnit reports collected from test runs.
package com.eviware.soapui.reporting.engine.junit;

import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.reporting.SubReport;

public class JUnitSubReport implements SubReport {
    private final JUnitReportCollector collector;

    public JUnitSubReport(JUnitReportCollector collector) {
        this.collector = collector;
    }

    public JUnitReportCollector getJUnitCollector() {
        return collector;
    }

    @Override
    public String getName() {
        return "JUnit Report";
    }
}
