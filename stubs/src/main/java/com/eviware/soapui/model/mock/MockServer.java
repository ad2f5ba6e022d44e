// Stand-in for the host platform's contract of a server that a virtual service runs in.
package com.eviware.soapui.model.mock;

public interface MockServer<Dispatcher> {
}
