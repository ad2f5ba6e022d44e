// Stand-in for the host platform's part of a security test report that lists the scan results of one test step.
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.SecurityScanResultWrapper;
import com.eviware.soapui.security.result.SecurityScanResult;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class SecurityScanResultsSubReport extends AbstractJasperSubReport<TestStep> {
    private final List<SecurityScanResult> results;

    public SecurityScanResultsSubReport(TestStep testStep, List<SecurityScanResult> results) {
        super(testStep, "SecurityScanResults", true);
        this.results = results;
    }

    @Override
    public JRDataSource buildDataSource(TestStep testStep) {
        return new ExportableJRBeanCollectionDataSource<>(results.stream().map(SecurityScanResultWrapper::new).toList(),
                SecurityScanResultWrapper.class, getNameInReport(), "securityScanResult");
    }
}
