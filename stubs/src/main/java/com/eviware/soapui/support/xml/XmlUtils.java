// Stand-in for the host platform's XML helpers.
package com.eviware.soapui.support.xml;

public class XmlUtils {
    /**
     * The text with the characters that XML reserves written as entities.
     */
    public static String entitize(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
