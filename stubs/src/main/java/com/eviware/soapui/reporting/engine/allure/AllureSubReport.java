// Stand-in for the host platform's part of a report that holds the Allure results collected from test runs.
package com.eviware.soapui.reporting.engine.allure;

import com.eviware.soapui.report.allure.AllureReportCollector;
import com.eviware.soapui.reporting.SubReport;

public class AllureSubReport implements SubReport {
    private final AllureReportCollector allureCollector;

    public AllureSubReport(AllureReportCollector allureCollector) {
        this.allureCollector = allureCollector;
    }

    public AllureReportCollector getAllureCollector() {
        return allureCollector;
    }

    @Override
    public String getName() {
        return "Allure Report";
    }
}
