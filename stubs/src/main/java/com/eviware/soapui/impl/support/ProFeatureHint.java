// Stand-in for the host platform's hints that show trial users a feature of the full edition.
package com.eviware.soapui.impl.support;

import com.welvitro.ready.core.ApplicationEnvironment;

public enum ProFeatureHint {
    ASSERTIONS_FOR_TEST_CASE("Add assertions to check the responses of your test steps"),
    TEST_CASE_WHEN_SERIES_OF_REQUESTS("Sending this request again and again? Add it to a test case to run it in one go"),
    TEST_CASE_WHEN_DIFFERENT_PARAMETERS("Trying other parameter values? Add the requests to a test case to run them all");

    private final String message;

    ProFeatureHint(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getSettingId() {
        return ProFeatureHint.class.getSimpleName() + "@" + name();
    }

    /**
     * A hint shows until the user turns it off in the settings.
     */
    public boolean isEnabled() {
        return ApplicationEnvironment.getSettings().getBoolean(getSettingId(), true);
    }
}
