// Stand-in for the host platform's operation of a virtual service.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;

import java.util.List;

public interface MockOperation<Request extends MockRequest, Response extends MockResponse> extends ModelItem {
    Operation getOperation();

    List<Response> getMockResponses();

    /**
     * The response of that name; null when there is none.
     */
    Response getMockResponseByName(String name);
}
