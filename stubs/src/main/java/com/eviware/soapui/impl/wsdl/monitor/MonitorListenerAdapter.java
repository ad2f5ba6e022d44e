// Stand-in for the host platform's listener to the exchanges an HTTP monitor records, with an empty default.
package com.eviware.soapui.impl.wsdl.monitor;

public abstract class MonitorListenerAdapter {
    public void onMessageExchange(WsdlMonitorMessageExchange messageExchange) {
    }
}
