// Stand-in for the host platform's mark of a dispatcher whose rules can be made from recorded requests.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

public interface DynamicMockOperationDispatcher {
}
