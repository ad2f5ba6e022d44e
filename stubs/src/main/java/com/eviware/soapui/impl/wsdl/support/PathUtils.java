// Stand-in for the host platform's path helpers.
package com.eviware.soapui.impl.wsdl.support;

public class PathUtils {
    public static boolean isHttpPath(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
