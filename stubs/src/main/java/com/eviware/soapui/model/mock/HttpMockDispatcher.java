// Stand-in for the host platform's dispatcher of HTTP requests to a virtual service.
package com.eviware.soapui.model.mock;

public interface HttpMockDispatcher {
}
