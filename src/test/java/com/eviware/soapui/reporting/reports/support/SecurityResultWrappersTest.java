/*
 * Tests the report row wrappers for security results. It builds a project with an encrypted
 * property and a test case with one properties step, plus a security test that has a boundary scan
 * and an invalid-types scan on that step. Step and scan results are then made by hand, with
 * messages that include the property's value. The test checks that SecurityTestStepResultWrapper
 * reports the order, end time, status and masked log, that its nested scan row masks the value
 * too, and that SecurityTestStepScanListWrapper lists the step's scan names and the security
 * test's name.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.reporting.reports.security.SecurityScanResultsSubReport;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.result.SecurityResult;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.security.scan.BoundarySecurityScan;
import com.eviware.soapui.security.scan.InvalidTypesSecurityScan;
import com.eviware.soapui.support.DateUtil;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SecurityResultWrappersTest {
    @Test
    void aStepsSecurityResultIsReportedWithItsScansAndWithoutTheProjectsSecrets() {
        WsdlProjectPro project = new WsdlProjectPro((Workspace) null, "Secure Shop");
        project.addProperty("apiKey").setValue("k-123");
        // Marks every project property as encrypted, which is what makes its value "k-123" appear
        // masked in the wrapped logs.
        for (PropertyConfig property : project.getConfig().getPropertyList()) {
            property.setEncrypted(true);
        }
        WsdlTestCase testCase = project.addNewTestSuite("Orders").addNewTestCase("Checkout");
        WsdlTestStep step = testCase.addTestStep("properties", "Order");
        SecurityTest securityTest = new SecurityTest(ModelItemConfig.Factory.newInstance(), testCase) {
        };
        securityTest.setName("Order security");
        BoundarySecurityScan boundary = new BoundarySecurityScan(step, ModelItemConfig.Factory.newInstance());
        // Both scans are tied to the security test, so both appear in the step's scan list below.
        boundary.setSecurityTest(securityTest);
        new InvalidTypesSecurityScan(step, ModelItemConfig.Factory.newInstance()).setSecurityTest(securityTest);

        SecurityScanResult scanResult = new SecurityScanResult(boundary);
        scanResult.addMessage("sent qty=-1 with key k-123");
        scanResult.finished(SecurityResult.ResultStatus.FAILED);
        // The start of 1,000,000 ms plus the 250 ms taken gives an end of 1,000,250 ms, which
        // getEnd formats.
        SecurityTestStepResult stepResult = new SecurityTestStepResult(step, 1_000_000L);
        stepResult.setTimeTaken(250);
        stepResult.addMessage("Order: 1 alert, key k-123");
        stepResult.finished(SecurityResult.ResultStatus.FAILED);

        SecurityTestStepResultWrapper row = new SecurityTestStepResultWrapper(0, stepResult,
                new SecurityScanResultsSubReport(step, List.of(scanResult)));
        // Index 0 is reported as order "1".
        assertEquals("1", row.getOrder());
        assertEquals(DateUtil.formatSimpleWithMillis(new Date(1_000_250L)), row.getEnd());
        // The value "k-123" is replaced by six asterisks, and the message line ends with a
        // newline.
        assertEquals("Order: 1 alert, key ******\n", row.getLog());
        assertEquals("FAILED", row.getStatus());
        SecurityScanResultWrapper scanRow = row.getSecurityScanResults().getRow(0);
        assertEquals("Boundary Scan", scanRow.getName());
        assertEquals("sent qty=-1 with key ******\n", scanRow.getLog());

        SecurityTestStepScanListWrapper scans = new SecurityTestStepScanListWrapper(step, securityTest);
        // The scan names are joined with a newline, Boundary Scan first, and the list also carries
        // the security test's name.
        assertEquals("Boundary Scan\nInvalid Types", scans.getSecurityScanNames());
        assertEquals("Order security", scans.getSecurityTestName());
    }
}
