// Stand-in for the host platform's command-line licence flow against a floating licence server.
package com.welvitro.ready.license;

public class CommandLineLicenseFlowParameters implements LicenseFlowParameters {
    private final String licenseServerHost;
    private final int licenseServerPort;
    private final String accessKey;
    private final String clientId;
    private final String clientSecret;
    private final boolean accessForEveryoneEnabled;

    public CommandLineLicenseFlowParameters(String licenseServerHost, int licenseServerPort, String accessKey, String clientId,
                                            String clientSecret, boolean accessForEveryoneEnabled) {
        this.licenseServerHost = licenseServerHost;
        this.licenseServerPort = licenseServerPort;
        this.accessKey = accessKey;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.accessForEveryoneEnabled = accessForEveryoneEnabled;
    }
}
