// Stand-in for the host platform's response of a virtual service operation.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.ModelItem;

public interface MockResponse extends GenericMockResponse {
}
