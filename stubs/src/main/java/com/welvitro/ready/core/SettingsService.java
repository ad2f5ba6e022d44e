// Stand-in for the host platform's injectable access to the application settings.
package com.welvitro.ready.core;

public class SettingsService {
    public String getString(String key, String defaultValue) {
        return ApplicationEnvironment.getSettings().getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        ApplicationEnvironment.getSettings().setString(key, value);
    }
}
