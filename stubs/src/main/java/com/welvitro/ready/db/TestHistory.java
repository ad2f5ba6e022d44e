// Stand-in for the host platform's switch of the test-history database: on, the runs are kept by TestHistoryStore.
package com.welvitro.ready.db;

public class TestHistory {
    public static boolean isEnabled() {
        return true;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
