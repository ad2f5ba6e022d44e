// Stand-in for the host platform's contract of a dispatcher that can route a request to the live backend.
package com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch;

import com.eviware.soapui.model.mock.GenericMockResponse;

public interface RouteToLiveDispatcher<Request> {
    /**
     * The live backend's answer, or the service's chosen response when none came; null when routing is off.
     */
    GenericMockResponse getRoutedResponse(Request request);
}
