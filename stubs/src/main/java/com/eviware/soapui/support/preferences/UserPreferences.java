// Stand-in for the host platform's per-user preferences, kept in java.util.prefs.
package com.eviware.soapui.support.preferences;

import java.util.prefs.Preferences;

public class UserPreferences {
    private static final String MODULE_ENABLED_PREFIX = "module.enabled.";

    protected final Preferences preferences = Preferences.userNodeForPackage(UserPreferences.class);

    // A module counts as enabled until it has been switched off.
    public boolean isModuleEnabled(String moduleId) {
        return preferences.getBoolean(MODULE_ENABLED_PREFIX + moduleId, true);
    }

    public void enableModule(String moduleId) {
        preferences.putBoolean(MODULE_ENABLED_PREFIX + moduleId, true);
    }
}
