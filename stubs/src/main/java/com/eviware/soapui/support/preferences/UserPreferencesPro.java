// Stand-in for the host platform's licence-related per-user preferences, kept in java.util.prefs.
package com.eviware.soapui.support.preferences;

import com.welvitro.ready.license.ui.wizard.install.LicenseSource;

public class UserPreferencesPro extends UserPreferences {
    private static final String LICENSE_SOURCE = "license.source";
    private static final String FLOATING_LICENSE_SERVER_URL = "license.floatingServerUrl";
    private static final String INSTALLATION_TYPE_PREFIX = "license.installationType.";
    // No installation type recorded for the module.
    private static final int NO_INSTALLATION_TYPE = -1;

    public String getLicenseSource() {
        return preferences.get(LICENSE_SOURCE, LicenseSource.NO_LICENSE.name());
    }

    public String getFloatingLicenseServerUrl() {
        return preferences.get(FLOATING_LICENSE_SERVER_URL, "");
    }

    public int getInstallationType(String moduleName) {
        return preferences.getInt(INSTALLATION_TYPE_PREFIX + moduleName, NO_INSTALLATION_TYPE);
    }
}
