// Stand-in for the host platform's runner of a virtual service; no runner is in the build yet.
package com.eviware.soapui.model.mock;

public interface MockRunner {
}
