// Stand-in for the host platform's response of a request.
package com.eviware.soapui.model.iface;

public interface Response {
    String getContentAsString();
}
