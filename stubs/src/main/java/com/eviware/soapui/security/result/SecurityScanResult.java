// Stand-in for the host platform's result of one security scan run on a test step.
package com.eviware.soapui.security.result;

import com.eviware.soapui.model.security.SecurityScan;

public class SecurityScanResult extends AbstractSecurityResult {
    private final SecurityScan securityScan;
    private final long timeStamp = System.currentTimeMillis();
    private long timeTaken;

    public SecurityScanResult(SecurityScan securityScan) {
        this.securityScan = securityScan;
    }

    public SecurityScan getSecurityScan() {
        return securityScan;
    }

    @Override
    public void finished(ResultStatus status) {
        timeTaken = System.currentTimeMillis() - timeStamp;
        super.finished(status);
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public String getSecurityScanName() {
        return securityScan.getName();
    }
}
