// Stand-in for the host platform's HTTP helpers: host name of a URL, status classes.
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

    public static boolean isSuccessStatus(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    public static boolean isErrorStatus(int statusCode) {
        return statusCode >= 400;
    }
}
