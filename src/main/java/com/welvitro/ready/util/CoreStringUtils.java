package com.welvitro.ready.util;

import org.apache.commons.lang3.StringEscapeUtils;

public class CoreStringUtils {
    /**
     * Java escaping runs first, then HTML escaping. For example, a quote becomes \" and then
     * \&quot;, and a newline becomes the two characters \n.
     */
    public static String escapeString(String value) {
        return StringEscapeUtils.escapeHtml4(StringEscapeUtils.escapeJava(value));
    }
}
