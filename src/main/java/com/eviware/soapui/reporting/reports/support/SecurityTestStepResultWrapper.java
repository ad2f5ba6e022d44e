/*
 * Presents one test step's security result as a report row: a numbered position, start, duration
 * and end, the masked log, status values, name and icon. It also gives the nested scan results,
 * taken from the sub-report passed in. As in the scan wrapper, times, log and icon are fixed at
 * construction, while status and name getters read the wrapped result on each call.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.support.TestPropertyUtils;
import com.eviware.soapui.reporting.reports.security.SecurityScanResultsSubReport;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;

import java.util.Date;

public class SecurityTestStepResultWrapper {
    private int order;
    private SecurityTestStepResult securityTestStepResult;
    /**
     * May be null, in which case getSecurityScanResults returns null.
     */
    private final SecurityScanResultsSubReport securityScanResults;
    private long start;
    private long duration;
    private long end;
    private String testLog;
    private String request;
    private String response;
    private String icon;

    public SecurityTestStepResultWrapper(int order, SecurityTestStepResult securityTestStepResult,
                                         SecurityScanResultsSubReport securityScanResults) {
        this.order = order;
        this.securityTestStepResult = securityTestStepResult;
        this.securityScanResults = securityScanResults;
        this.start = securityTestStepResult.getTimeStamp();
        this.duration = securityTestStepResult.getTimeTaken();
        this.end = this.start + this.duration;
        // Needs the step to be a WsdlTestStep; any other step type fails this cast with
        // ClassCastException before any field after it is set.
        WsdlProject project = ((WsdlTestStep) securityTestStepResult.getTestStep()).getProject();
        testLog = TestPropertyUtils.maskEncryptedPropertiesValue(project, securityTestStepResult.getSecurityTestLog());
        icon = ImageLoaderSingleton.INSTANCE.getIconPath(securityTestStepResult.getTestStep().getIcon());
    }

    /**
     * order is zero-based and the shown number adds one, so order 0 displays as "1".
     */
    public String getOrder() {
        return String.valueOf(order + 1);
    }

    public String getStart() {
        return DateUtil.formatSimpleWithMillis(new Date(start));
    }

    public String getDuration() {
        return String.valueOf(duration);
    }

    public String getEnd() {
        return DateUtil.formatSimpleWithMillis(new Date(end));
    }

    public String getLog() {
        return testLog.toString();
    }

    public String getRequest() {
        return request;
    }

    public String getResponse() {
        return response;
    }

    public String getStatus() {
        return securityTestStepResult.getStatus().toString();
    }

    public String getLogIconStatus() {
        return securityTestStepResult.getLogIconStatus().toString();
    }

    public String getExecutionProgressStatus() {
        return securityTestStepResult.getExecutionProgressStatus().toString();
    }

    public String getName() {
        return securityTestStepResult.getSecurityTestStepName();
    }

    /**
     * Casts the sub-report's data source to a bean collection without a check, so a sub-report
     * building another JRDataSource type throws ClassCastException here. Each call asks the
     * sub-report again rather than keeping the result.
     */
    public ExportableJRBeanCollectionDataSource<SecurityScanResultWrapper> getSecurityScanResults() {
        if (securityScanResults != null) {
            ExportableJRBeanCollectionDataSource dataSource = (ExportableJRBeanCollectionDataSource)
                    securityScanResults.getJRDataSource();
            return dataSource;
        }
        return null;
    }

    public String getIcon() {
        return icon;
    }
}
