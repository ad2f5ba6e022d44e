// Stand-in for the host platform's contract of a virtual service that listens on a TCP port.
package com.eviware.soapui.impl.support;

public interface TcpMockService {
    int getPort();
}
