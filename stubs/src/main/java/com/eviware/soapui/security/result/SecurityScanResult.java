// Stand-in for the host platform's result of one security scan run on a test step.
package com.eviware.soapui.security.result;

import com.eviware.soapui.model.security.SecurityScan;

public class SecurityScanResult extends AbstractSecurityResult {
    private final SecurityScan securityScan;

    public SecurityScanResult(SecurityScan securityScan) {
        this.securityScan = securityScan;
    }

    public SecurityScan getSecurityScan() {
        return securityScan;
    }

    public String getSecurityScanName() {
        return securityScan.getName();
    }
}
