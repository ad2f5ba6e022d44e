// Stand-in for the host platform's metadata text of an assertable message: one "name: value" line per header value.
package com.eviware.soapui.impl.wsdl.teststeps.common;

import java.util.List;
import java.util.Map;

public class MetadataUtils {
    public static String createAssertableMetadata(Map<String, List<String>> headers) {
        StringBuilder result = new StringBuilder();
        headers.forEach((name, values) -> values.forEach(value -> result.append(name).append(": ").append(value).append('\n')));
        return result.toString();
    }

    /**
     * The path of a header in the JSON form of a message's headers, {"Headers": {...}}.
     */
    public static String getHeaderPath(String headerName) {
        return "$['Headers']['" + headerName + "']";
    }
}
