// Stand-in for the host platform's runner of a virtual service.
package com.eviware.soapui.model.mock;

public interface MockRunner {
}
