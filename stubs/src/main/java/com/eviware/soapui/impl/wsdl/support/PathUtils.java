// Stand-in for the host platform's path helpers for resource, channel and project paths.
package com.eviware.soapui.impl.wsdl.support;

public class PathUtils {
    public static final String SLASH_STRING = "/";

    /**
     * Trims the path, turns backslashes into slashes, joins repeated slashes and drops leading and
     * trailing slashes: " /orders//{id}/ " gives "orders/{id}"; null gives "".
     */
    public static String normalizePathExtended(String path) {
        if (path == null) {
            return "";
        }
        String normalized = path.strip().replace('\\', '/').replaceAll("/{2,}", SLASH_STRING);
        while (normalized.startsWith(SLASH_STRING)) {
            normalized = normalized.substring(1);
        }
        while (normalized.endsWith(SLASH_STRING)) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }

    public static boolean isHttpPath(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * True for a local path or a file: URL, false for a URL of another scheme such as http.
     */
    public static boolean isFilePath(String path) {
        if (path == null) {
            return false;
        }
        String trimmed = path.trim();
        return trimmed.toLowerCase().startsWith("file:") || !trimmed.matches("^[a-zA-Z][a-zA-Z0-9+.-]+://.*");
    }
}
