// Stand-in for the host platform's run context of a virtual service.
package com.eviware.soapui.impl.wsdl.mock;

public class WsdlMockRunContext {
}
