/*
 * Summarizes one test step within a security test: the step name, its icon path, the security test
 * name and the names of the scans attached to that step. All of these are captured once at
 * construction.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;

public class SecurityTestStepScanListWrapper {
    private String securityScanNames;
    private String testStepName;
    private String securityTestName;
    private String icon;

    public SecurityTestStepScanListWrapper(TestStep testStep, SecurityTest securityTest) {
        this.testStepName = testStep.getName();
        this.icon = ImageLoaderSingleton.INSTANCE.getIconPath(testStep.getIcon());
        this.securityTestName = securityTest.getName();
        StringBuilder names = new StringBuilder();
        // Scans are looked up by step id and each name is followed by a newline.
        for (SecurityScan scan : securityTest.getTestStepSecurityScans(testStep.getId())) {
            names.append(scan.getName()).append("\n");
        }
        // trim drops the last newline, so scans A and B give "A\nB" and no scans give an empty
        // string.
        this.securityScanNames = names.toString().trim();
    }

    public String getSecurityScanNames() {
        return securityScanNames;
    }

    public String getTestStepName() {
        return testStepName;
    }

    public String getSecurityTestName() {
        return securityTestName;
    }

    public String getIcon() {
        return icon;
    }
}
