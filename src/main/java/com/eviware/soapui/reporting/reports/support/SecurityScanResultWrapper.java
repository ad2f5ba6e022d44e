/*
 * Captures one security scan result for a report. The constructor copies its timestamp and time
 * taken, derives the end time, masks encrypted property values in the scan log using the owning
 * project, and resolves the scan's icon path. The status, name and progress getters read the
 * wrapped result on each call. Times, log and icon are fixed at construction.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.support.TestPropertyUtils;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;

import java.util.Date;

public class SecurityScanResultWrapper {
    private SecurityScanResult securityScanResult;
    private long start;
    private long duration;
    private long end;
    private String testLog;
    private String request;
    private String response;
    private String icon;

    public SecurityScanResultWrapper(SecurityScanResult securityScanResult) {
        this.securityScanResult = securityScanResult;
        start = securityScanResult.getTimeStamp();
        duration = securityScanResult.getTimeTaken();
        // End is start plus time taken, both in milliseconds; start 1000 and 250 taken give 1250.
        end = start + duration;
        // Needs the scan's test step to be a WsdlTestStep; any other step type fails this cast
        // with ClassCastException.
        WsdlProject project = ((WsdlTestStep) securityScanResult.getSecurityScan().getTestStep()).getProject();
        testLog = TestPropertyUtils.maskEncryptedPropertiesValue(project, securityScanResult.getSecurityTestLog());
        icon = ImageLoaderSingleton.INSTANCE.getIconPath(securityScanResult.getSecurityScan().getIcon());
    }

    public String getStart() {
        // Formats the millisecond timestamp as a date that keeps its milliseconds.
        return DateUtil.formatSimpleWithMillis(new Date(start));
    }

    public String getDuration() {
        return String.valueOf(duration);
    }

    public String getEnd() {
        return DateUtil.formatSimpleWithMillis(new Date(end));
    }

    public String getLog() {
        return testLog;
    }

    public String getRequest() {
        return request;
    }

    public String getResponse() {
        return response;
    }

    public String getStatus() {
        return securityScanResult.getStatus().toString();
    }

    public String getLogIconStatus() {
        return securityScanResult.getLogIconStatus().toString();
    }

    public String getExecutionProgressStatus() {
        return securityScanResult.getExecutionProgressStatus().toString();
    }

    public String getName() {
        return securityScanResult.getSecurityScanName();
    }

    public String getIcon() {
        return icon;
    }
}
