// Stand-in for the host platform's request received by a virtual service of any protocol.
package com.eviware.soapui.model.mock;

public interface GenericMockRequest extends MockRequest {
}
