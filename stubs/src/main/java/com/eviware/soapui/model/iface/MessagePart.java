// Stand-in for the host platform's part of a request or response message.
package com.eviware.soapui.model.iface;

public interface MessagePart {
    String getName();
}
