// Stand-in for the host platform's exchange of a request and its response, as a run or a recorder keeps it.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;

public interface MessageExchange extends MessageContainer {
    /**
     * The item that sent the request.
     */
    ModelItem getModelItem();

    String getRequestContent();

    /**
     * The body of the response; null when none came.
     */
    String getResponseContent();

    boolean hasResponse();
}
