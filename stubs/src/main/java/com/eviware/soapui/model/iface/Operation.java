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

    /*
     * Operations without a message definition (REST, gRPC, XML-RPC, message-driven channels) have no message parts
     * and no request or response template.
     */
    default MessagePart[] getDefaultRequestParts() {
        return new MessagePart[0];
    }

    default MessagePart[] getDefaultResponseParts() {
        return new MessagePart[0];
    }

    default String createRequest(boolean includeOptional) {
        return "";
    }

    default String createResponse(boolean includeOptional) {
        return "";
    }
}
