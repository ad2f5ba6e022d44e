/*
 * Checks that the installer-file accessors read values from, and blank values in, the user
 * preferences node derived from the main class's name, saving the existing values first and
 * putting them back after the test.
 */
package com.welvitro.ready.core;

import com.welvitro.ready.ui.ReadyApiMain;

import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class Install4JPreferencesTest {

    @Test
    void installerFilesAreReadFromTheMainClassNodeAndCleared() throws Exception {
        // The node path is the main class's fully qualified name with dots turned into slashes
        // under the user root.
        Preferences node = Preferences.userRoot().node("/" + ReadyApiMain.class.getName().replace('.', '/'));
        // The existing values are kept, null when absent, so the finally block can restore them.
        String installer = node.get("InstallerFile", null);
        String testServerInstaller = node.get("TestServerInstallerFile", null);
        try {
            node.put("InstallerFile", "/opt/setup.sh");
            node.put("TestServerInstallerFile", "/opt/testserver-setup.sh");
            assertEquals("/opt/setup.sh", Install4JPreferences.getInstallerFile());
            assertEquals("/opt/testserver-setup.sh", Install4JPreferences.getTestServerInstallerFile());

            // Setting a value to empty must store an empty string, not remove the key.
            Install4JPreferences.setInstallerFileToEmpty();
            Install4JPreferences.setTestServerInstallerFileToEmpty();
            assertEquals("", node.get("InstallerFile", null));
            assertEquals("", node.get("TestServerInstallerFile", null));
        } finally {
            restore(node, "InstallerFile", installer);
            restore(node, "TestServerInstallerFile", testServerInstaller);
            // flush writes the restored values to the backing store.
            node.flush();
        }
    }

    private static void restore(Preferences node, String key, String value) {
        // A key that was absent before the test is removed, so no empty entry is left behind.
        if (value == null) {
            node.remove(key);
        } else {
            node.put(key, value);
        }
    }
}
