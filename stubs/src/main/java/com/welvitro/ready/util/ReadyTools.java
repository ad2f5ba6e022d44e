// Stand-in for the host platform's OS and desktop helpers.
package com.welvitro.ready.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadyTools {
    private static final Logger logger = LoggerFactory.getLogger(ReadyTools.class);

    public static boolean isMac() {
        return SystemUtils.IS_OS_MAC;
    }

    public static boolean isWindows() {
        return SystemUtils.IS_OS_WINDOWS;
    }

    public static boolean isLinux() {
        return SystemUtils.IS_OS_LINUX;
    }

    public static File createTemporaryDirectory() throws IOException {
        return Files.createTempDirectory("readyapi").toFile();
    }

    /**
     * Opens the URL in the system browser; where the desktop cannot browse, the failure is logged.
     */
    public static void openURL(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception | Error e) {
            logger.error("Failed to open " + url, e);
        }
    }

    /**
     * Waits the given milliseconds; an interrupt ends the wait early and is kept on the thread.
     */
    public static void sleep(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
