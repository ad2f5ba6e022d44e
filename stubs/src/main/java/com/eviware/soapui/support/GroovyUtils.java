// Stand-in for the host platform's helper for Groovy scripts and their errors.
package com.eviware.soapui.support;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroovyUtils {
    private static final Pattern LINE = Pattern.compile("(?:@ line |line[: ]+|\\.groovy:)(\\d+)");

    /**
     * The script line that a compile or run error names in its message, or null.
     */
    public static String extractErrorLineNumber(Throwable error) {
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if (cause.getMessage() != null) {
                Matcher matcher = LINE.matcher(cause.getMessage());
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
            for (StackTraceElement element : cause.getStackTrace()) {
                if (element.getFileName() != null && element.getFileName().startsWith("Script")
                        && element.getLineNumber() > 0) {
                    return String.valueOf(element.getLineNumber());
                }
            }
        }
        return null;
    }
}
