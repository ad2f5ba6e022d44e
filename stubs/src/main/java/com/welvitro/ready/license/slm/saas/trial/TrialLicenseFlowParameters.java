// Stand-in for the host platform's trial licence flow started from a download key.
package com.welvitro.ready.license.slm.saas.trial;

import com.welvitro.ready.license.LicenseFlowParameters;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class TrialLicenseFlowParameters implements LicenseFlowParameters {
    static final String DOWNLOAD_KEY_PROPERTY = "downloadKey";

    private final String downloadKey;

    public TrialLicenseFlowParameters(String downloadKey) {
        this.downloadKey = downloadKey;
    }

    // The key only selects the trial flow; the licence stand-in refuses that flow like every other.
    public static Optional<String> extractDownloadKey() {
        return Optional.ofNullable(StringUtils.trimToNull(System.getProperty(DOWNLOAD_KEY_PROPERTY)));
    }
}
