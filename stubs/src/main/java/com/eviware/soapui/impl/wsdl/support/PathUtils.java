// Stand-in for the host platform's path helpers for resource, channel and project paths.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;

import org.apache.commons.lang3.StringUtils;

public class PathUtils {
    public static final String SLASH_STRING = "/";

    /**
     * Trims the path, turns backslashes into slashes, joins repeated slashes and drops leading and
     * trailing slashes: " /orders//{id}/ " gives "orders/{id}"; null gives "".
     */
    /**
     * Collapses repeated slashes in the path of a URL, leaving the scheme's "//" as it is.
     */
    public static String fixForwardSlashesInPath(String url) {
        int schemeEnd = url.indexOf("://");
        int pathStart = schemeEnd < 0 ? 0 : schemeEnd + 3;
        return url.substring(0, pathStart) + url.substring(pathStart).replaceAll("/{2,}", SLASH_STRING);
    }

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

    /**
     * A path relative to the project's folder made absolute, with its ${...} expansions resolved first; an absolute
     * path or a URL stays as it is; null or blank gives null.
     */
    public static String expandPath(String path, AbstractWsdlModelItem<?> modelItem) {
        if (StringUtils.isBlank(path)) {
            return null;
        }
        String expanded = PropertyExpander.expandProperties(modelItem, path);
        if (isHttpPath(expanded) || expanded.toLowerCase().startsWith("file:") || new File(expanded).isAbsolute()) {
            return expanded;
        }
        String projectPath = modelItem.getProject().getPath();
        File folder = projectPath == null ? new File(".") : new File(projectPath).getAbsoluteFile().getParentFile();
        return new File(folder, expanded).getAbsolutePath();
    }

    /**
     * A local path as a file: URL; a URL stays as it is.
     */
    public static String ensureFilePathIsUrl(String path) throws MalformedURLException {
        return isFilePath(path) && !path.trim().toLowerCase().startsWith("file:") ? new File(path.trim()).toURI().toURL().toString() : path;
    }

    /**
     * True when the file exists, or when an HTTP GET of the URL (with the key as its Authorization header, if given)
     * answers below 400; false for a blank path or when it can't be reached.
     */
    public static boolean targetPathExists(String path, String apiKey) {
        if (StringUtils.isBlank(path)) {
            return false;
        }
        try {
            if (isHttpPath(path)) {
                HttpURLConnection connection = (HttpURLConnection) URI.create(path.trim()).toURL().openConnection();
                if (apiKey != null) {
                    connection.setRequestProperty("Authorization", apiKey);
                }
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try {
                    return connection.getResponseCode() < 400;
                } finally {
                    connection.disconnect();
                }
            }
            String trimmed = path.trim();
            return trimmed.toLowerCase().startsWith("file:") ? new File(URI.create(trimmed)).exists() : new File(trimmed).exists();
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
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
