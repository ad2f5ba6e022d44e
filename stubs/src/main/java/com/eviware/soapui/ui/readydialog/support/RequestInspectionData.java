// Stand-in for the host platform's request captured by an API inspection: its headers and body, handed to the
// functional-test wizard in its context.
package com.eviware.soapui.ui.readydialog.support;

import java.util.Map;

public class RequestInspectionData {
    private final Map<String, String> headers;
    private final String requestBody;

    public RequestInspectionData(Map<String, String> headers, String requestBody) {
        this.headers = headers;
        this.requestBody = requestBody;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getRequestBody() {
        return requestBody;
    }
}
