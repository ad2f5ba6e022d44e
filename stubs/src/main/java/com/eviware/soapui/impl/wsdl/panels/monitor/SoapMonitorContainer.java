// Stand-in for the host platform's view that holds an HTTP monitor.
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.wsdl.monitor.SoapMonitor;

public interface SoapMonitorContainer {
    SoapMonitor getSoapMonitor();
}
