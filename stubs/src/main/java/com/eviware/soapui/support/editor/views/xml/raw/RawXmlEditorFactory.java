// Stand-in for the host platform's factory of raw views, and the text of a raw message.
package com.eviware.soapui.support.editor.views.xml.raw;

import com.eviware.soapui.support.types.StringToStringsMap;

import java.util.List;
import java.util.Map;

public class RawXmlEditorFactory {
    private static final String STATUS_LINE = "#status#";

    /**
     * The status or request line (the "#status#" header) first, then a "name: value" line for each header value,
     * a blank line and the body; no body for a null one.
     */
    public static String buildRawContent(StringToStringsMap headers, byte[] body) {
        StringBuilder raw = new StringBuilder();
        List<String> statusLine = headers.get(STATUS_LINE);
        if (statusLine != null && !statusLine.isEmpty()) {
            raw.append(statusLine.get(0)).append("\r\n");
        }
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (!STATUS_LINE.equals(header.getKey())) {
                header.getValue().forEach(value -> raw.append(header.getKey()).append(": ").append(value).append("\r\n"));
            }
        }
        raw.append("\r\n");
        if (body != null) {
            raw.append(new String(body));
        }
        return raw.toString();
    }
}
