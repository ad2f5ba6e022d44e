// Stand-in for the host platform's operation of an interface, holding requests.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;

import java.util.List;

public interface Operation extends ModelItem {
    boolean isUnidirectional();

    boolean isBidirectional();

    int getRequestCount();

    Request getRequestAt(int index);

    Request getRequestByName(String requestName);

    List<? extends Request> getRequestList();

    Interface getInterface();

    MessagePart[] getDefaultRequestParts();

    MessagePart[] getDefaultResponseParts();

    String createRequest(boolean includeOptional);

    String createResponse(boolean includeOptional);
}
