/*
 * Replaces characters that file names may not contain on the current operating system with a given
 * replacement string.
 */
package com.welvitro.ready.util;

import java.util.List;

public class FileUtils {
    private static final List<String> UNIX_FORBIDDEN_CHARACTERS = List.of("/");
    private static final List<String> WINDOWS_FORBIDDEN_CHARACTERS = List.of("\\", "/", ":", "*", "?", "\"", "<", ">", "|");

    public static String escapeForbiddenCharacters(String path, String replacement) {
        // Windows uses the full list, while macOS and Linux only replace the slash. On an unknown
        // system the path is returned unchanged.
        return switch (EnvironmentUtils.operatingSystem()) {
            case WINDOWS -> escapeForbiddenCharacters(path, WINDOWS_FORBIDDEN_CHARACTERS, replacement);
            case MACOS, LINUX -> escapeForbiddenCharacters(path, UNIX_FORBIDDEN_CHARACTERS, replacement);
            case UNKNOWN -> path;
        };
    }

    private static String escapeForbiddenCharacters(String path, List<String> forbiddenCharacters, String replacement) {
        for (String forbiddenCharacter : forbiddenCharacters) {
            // String.replace changes every occurrence, not just the first. For example, "a:b?c"
            // with "_" on Windows becomes "a_b_c".
            path = path.replace(forbiddenCharacter, replacement);
        }

        return path;
    }
}
