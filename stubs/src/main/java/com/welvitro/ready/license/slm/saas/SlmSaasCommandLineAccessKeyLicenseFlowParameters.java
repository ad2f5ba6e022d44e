// Stand-in for the host platform's command-line licence flow with an access key for the online licence service.
package com.welvitro.ready.license.slm.saas;

import com.welvitro.ready.license.LicenseFlowParameters;

public class SlmSaasCommandLineAccessKeyLicenseFlowParameters implements LicenseFlowParameters {
    private final String accessKey;
    private final String licenseApiHost;
    private final int licenseApiPort;
    private final String licensePortalHost;
    private final int licensePortalPort;

    public SlmSaasCommandLineAccessKeyLicenseFlowParameters(String accessKey, String licenseApiHost, int licenseApiPort,
                                                            String licensePortalHost, int licensePortalPort) {
        this.accessKey = accessKey;
        this.licenseApiHost = licenseApiHost;
        this.licenseApiPort = licenseApiPort;
        this.licensePortalHost = licensePortalHost;
        this.licensePortalPort = licensePortalPort;
    }
}
