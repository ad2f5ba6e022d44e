// Stand-in for the host platform's exchange whose response assertions checked XPaths.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.MessageExchange;

public interface ResponseAssertedMessageExchange extends MessageExchange {
    AssertedXPath[] getAssertedXPathsForResponse();
}
