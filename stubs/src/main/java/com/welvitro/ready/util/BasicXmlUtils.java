// Stand-in for the host platform's XML helpers: whether a media type is XML.
package com.welvitro.ready.util;

public class BasicXmlUtils {
    /**
     * True for text/xml, application/xml and the +xml types (such as application/soap+xml).
     */
    public static boolean seemsToBeXmlContentType(String contentType) {
        String type = contentType == null ? "" : contentType.toLowerCase();
        return type.contains("/xml") || type.contains("+xml");
    }
}
