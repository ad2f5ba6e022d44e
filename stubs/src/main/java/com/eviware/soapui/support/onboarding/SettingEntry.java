// Stand-in for the host platform's setting that a guided tour changes while it runs and puts back afterwards.
package com.eviware.soapui.support.onboarding;

import com.eviware.soapui.model.settings.Settings;
import com.welvitro.ready.core.ApplicationEnvironment;

public class SettingEntry {
    private final String key;
    private final String tourValue;
    private String savedValue;

    public SettingEntry(String key, String tourValue) {
        this.key = key;
        this.tourValue = tourValue;
    }

    public void setup() {
        Settings settings = ApplicationEnvironment.getSettings();
        savedValue = settings.getString(key, null);
        settings.setString(key, tourValue);
    }

    public void restore() {
        ApplicationEnvironment.getSettings().setString(key, savedValue);
    }
}
