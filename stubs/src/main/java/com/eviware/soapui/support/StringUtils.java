// Stand-in for the host platform's string helpers.
package com.eviware.soapui.support;

public class StringUtils {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    public static String toStringOrEmpty(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Equal texts, where null and the empty string count as the same.
     */
    public static boolean sameText(String a, String b) {
        return emptyIfNull(a).equals(emptyIfNull(b));
    }
}
