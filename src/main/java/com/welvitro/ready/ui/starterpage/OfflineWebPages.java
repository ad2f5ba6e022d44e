/*
 * Maps each bundled offline web page to a classpath resource path and resolves that path to a URL
 * when asked, logging a warning and returning null if the resource is not found.
 */
package com.welvitro.ready.ui.starterpage;

import java.net.URL;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum OfflineWebPages {
    SOAPUI_START_PAGE("/starter-pages/offline/soapui-pro-starter-page.html"),
    ENDPOINT_EXPLORER("/endpoint-explorer/html/endpoint-explorer.html");

    private static final Logger log = LoggerFactory.getLogger(OfflineWebPages.class);
    private final String fileName;

    OfflineWebPages(String fileName) {
        this.fileName = fileName;
    }

    @Nullable
    public URL getURL() {
        // Because the path starts with a slash, Class.getResource looks it up from the classpath
        // root rather than this enum's package; a missing file gives null, not an exception.
        URL resource = getClass().getResource(fileName);
        if (resource == null) {
            log.warn(String.format("Could not load the web page \"%s\" with the path \"%s\"", fileName, fileName));
        }
        return resource;
    }

    public String getFileName() {
        return fileName;
    }
}
