// Stand-in for the host platform's licence flow with sign-in against an on-premises licence server.
package com.welvitro.ready.license.slm.onprem;

import com.welvitro.ready.license.LicenseFlowParameters;

public class SlmOnPremOidcLicenseFlowParameters implements LicenseFlowParameters {
    private final String licenseServerUrl;
    private final int licenseServerPort;
    private final boolean accessForEveryoneEnabled;

    public SlmOnPremOidcLicenseFlowParameters(String licenseServerUrl, int licenseServerPort, boolean accessForEveryoneEnabled) {
        this.licenseServerUrl = licenseServerUrl;
        this.licenseServerPort = licenseServerPort;
        this.accessForEveryoneEnabled = accessForEveryoneEnabled;
    }
}
