// Stand-in for the host platform's listener to the state and port of the recording proxy.
package com.eviware.soapui.impl.rest.discovery;

public interface RestDiscoveryProxyStatusListener {
    void onHttpProxyStatusChange(Integer port, ProxyStatus newStatus);

    void onHttpsProxyStatusChange(Integer port, ProxyStatus newStatus);
}
