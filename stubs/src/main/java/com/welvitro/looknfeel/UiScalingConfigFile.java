// Stand-in for the host platform's UI scaling file: keeps the chosen scale in a one-line file in the
// user's data directory.
package com.welvitro.looknfeel;

import com.welvitro.ready.core.ReadyApiPaths;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UiScalingConfigFile {
    private static final Logger logger = LoggerFactory.getLogger(UiScalingConfigFile.class);
    private static final String FILE_NAME = "ui-scaling.cfg";
    public static final String DEFAULT_SCALING = "1.0";

    private static Path configFile() {
        return ReadyApiPaths.readyApiDataDir().resolve(FILE_NAME);
    }

    public static boolean configFileExists() {
        return Files.isRegularFile(configFile());
    }

    /**
     * Returns the stored value, or "1.0" when there is no file or it is empty or unreadable.
     */
    public static String readScaling() {
        Path file = configFile();
        if (!Files.isRegularFile(file)) {
            return DEFAULT_SCALING;
        }
        try {
            String value = Files.readString(file, StandardCharsets.UTF_8).trim();
            return value.isEmpty() ? DEFAULT_SCALING : value;
        } catch (IOException e) {
            logger.warn("Cannot read UI scaling from {}", file, e);
            return DEFAULT_SCALING;
        }
    }

    public static void writeScaling(String scaling) {
        Path file = configFile();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, scaling, StandardCharsets.UTF_8);
        } catch (IOException e) {
            logger.warn("Cannot write UI scaling to {}", file, e);
        }
    }
}
