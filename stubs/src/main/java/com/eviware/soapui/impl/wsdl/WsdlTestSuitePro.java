// Stand-in for the host platform's test suite of the full edition: a test suite with a report script and report
// parameters.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.TestSuiteConfig;

public class WsdlTestSuitePro extends WsdlTestSuite {
    private ReportParameters<TestSuiteConfig> reportParameters;

    public WsdlTestSuitePro(WsdlProject project, TestSuiteConfig config) {
        super(project, config);
    }

    public String getOnReportScript() {
        return getConfig().getReportScript();
    }

    public void setOnReportScript(String script) {
        getConfig().setReportScript(script);
    }

    /**
     * The parameters handed to the suite's reports, kept in the project file.
     */
    public MutableTestPropertyHolder getReportParameters() {
        if (reportParameters == null) {
            reportParameters = new ReportParameters<>(this, getConfig()::getReportParameterList,
                    getConfig()::addNewReportParameter);
        }
        return reportParameters;
    }
}
