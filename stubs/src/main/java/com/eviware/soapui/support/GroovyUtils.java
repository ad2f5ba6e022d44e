// Stand-in for the host platform's helper for Groovy scripts (over the context a script runs in) and their errors.
package com.eviware.soapui.support;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroovyUtils {
    private static final Pattern LINE = Pattern.compile("(?:@ line |line[: ]+|\\.groovy:)(\\d+)");
    protected final PropertyExpansionContext context;

    /**
     * A script's helper over the context it runs in.
     */
    public GroovyUtils(PropertyExpansionContext context) {
        this.context = context;
    }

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
