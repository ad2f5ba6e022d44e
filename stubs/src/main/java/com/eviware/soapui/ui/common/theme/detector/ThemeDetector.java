// Stand-in for the host platform's system theme detector. On macOS it asks the system for the
// interface style once; elsewhere the system theme counts as light.
package com.eviware.soapui.ui.common.theme.detector;

import com.welvitro.ready.util.ReadyTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ThemeDetector {
    private static ThemeDetector instance;

    private final boolean dark;

    private ThemeDetector(boolean dark) {
        this.dark = dark;
    }

    public static synchronized ThemeDetector getInstance() {
        if (instance == null) {
            instance = new ThemeDetector(ReadyTools.isMac() && detectMacDark());
        }
        return instance;
    }

    public boolean isDark() {
        return dark;
    }

    private static boolean detectMacDark() {
        try {
            Process process = new ProcessBuilder("defaults", "read", "-g", "AppleInterfaceStyle")
                    .redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line = reader.readLine();
                process.waitFor();
                return line != null && line.trim().equalsIgnoreCase("Dark");
            }
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
