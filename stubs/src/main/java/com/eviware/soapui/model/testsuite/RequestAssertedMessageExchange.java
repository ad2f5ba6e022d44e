// Stand-in for the host platform's exchange whose request assertions checked XPaths.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.MessageExchange;

public interface RequestAssertedMessageExchange extends MessageExchange {
    AssertedXPath[] getAssertedXPathsForRequest();
}
