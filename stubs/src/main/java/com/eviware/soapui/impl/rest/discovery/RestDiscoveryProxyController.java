// Stand-in for the host platform's controller of the discovery recording proxy. Of its work the system proxy panel
// uses pointing the Windows system proxy at the recording proxy and back; the stand-in never changes the operating
// system's proxy: it keeps which proxy it was asked to set and reports that.
package com.eviware.soapui.impl.rest.discovery;

public class RestDiscoveryProxyController {
    private final String recordingProxy;
    private boolean systemProxySet;

    /**
     * The host and port the recording proxy listens on.
     */
    public RestDiscoveryProxyController(String host, int port) {
        this.recordingProxy = host + ":" + port;
    }

    public void setSystemProxyPorts() {
        systemProxySet = true;
    }

    public void resetSystemProxyPorts() {
        systemProxySet = false;
    }

    /**
     * The recording proxy while it is set as the system proxy, else "none".
     */
    public String getCurrentWindowsProxyString() {
        return systemProxySet ? recordingProxy : "none";
    }
}
