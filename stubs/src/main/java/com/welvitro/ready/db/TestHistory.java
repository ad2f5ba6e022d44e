// Stand-in for the host platform's switch of the test-history database: the stand-in records no history.
package com.welvitro.ready.db;

public class TestHistory {
    public static boolean isEnabled() {
        return false;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
