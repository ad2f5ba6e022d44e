// Stand-in for the host platform's keys of the test-history settings.
package com.eviware.soapui.settings;

public class TestHistorySettings {
    public static final String HISTORY_DISABLED = "TestHistorySettings@history-disabled";
}
