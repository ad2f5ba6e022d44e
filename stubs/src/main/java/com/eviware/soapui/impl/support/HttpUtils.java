// Stand-in for the host platform's HTTP helpers: host name of a URL, a missing protocol added, status classes.
package com.eviware.soapui.impl.support;

import java.net.URI;

public class HttpUtils {

    /**
     * The host part of the URL; a URL without a scheme is read as http. Returns null when no host
     * can be read.
     */
    public static String extractHost(String url) {
        if (url == null || url.isBlank()) {
            return null;
        }
        String value = url.trim();
        if (!value.contains("://")) {
            value = "http://" + value;
        }
        try {
            return new URI(value).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The trimmed URL with "http://" in front when it names no protocol.
     */
    public static String completeUrlWithHttpIfProtocolIsMissing(String url) {
        String value = url.trim();
        return value.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*") ? value : "http://" + value;
    }

    public static boolean isSuccessStatus(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    public static boolean isErrorStatus(int statusCode) {
        return statusCode >= 400;
    }
}
