/*
 * Reads and clears two installer file entries kept in a per-user Java Preferences node. The
 * getters return an empty string when a key is absent; the clear methods store an empty string and
 * flush it at once.
 */
package com.welvitro.ready.core;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class Install4JPreferences {
    static final String EULA_PACKAGE_IN_PREFERENCES = "/com/welvitro/ready/ui/ReadyApiMain";
    static final String INSTALLER_FILE_KEY = "InstallerFile";
    static final String TEST_SERVER_INSTALLER_FILE_KEY = "TestServerInstallerFile";
    /**
     * The node is resolved once, when the class loads, and is shared by all methods.
     */
    private static Preferences preferences = Preferences.userRoot().node(EULA_PACKAGE_IN_PREFERENCES);

    public static String getInstallerFile() {
        return preferences.get(INSTALLER_FILE_KEY, "");
    }

    public static void setInstallerFileToEmpty() throws BackingStoreException {
        preferences.put(INSTALLER_FILE_KEY, "");
        // flush writes the change to the backing store immediately, and a BackingStoreException
        // from it reaches the caller.
        preferences.flush();
    }

    public static String getTestServerInstallerFile() {
        return preferences.get(TEST_SERVER_INSTALLER_FILE_KEY, "");
    }

    public static void setTestServerInstallerFileToEmpty() throws BackingStoreException {
        preferences.put(TEST_SERVER_INSTALLER_FILE_KEY, "");
        preferences.flush();
    }
}
