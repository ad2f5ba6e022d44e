// Stand-in for the host platform's response of a SOAP virtual operation.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.model.mock.MockResponse;

public interface WsdlMockResponse extends MockResponse {
}
