// Stand-in for the host platform's request received by a virtual service.
package com.eviware.soapui.model.mock;

import java.util.List;
import java.util.Map;

public interface MockRequest {
    String getRequestContent();

    Map<String, List<String>> getRequestHeaders();
}
