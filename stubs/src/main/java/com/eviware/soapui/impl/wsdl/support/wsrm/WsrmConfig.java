// Stand-in for the host platform's WS-ReliableMessaging settings of a request; no caller reads one yet.
package com.eviware.soapui.impl.wsdl.support.wsrm;

public class WsrmConfig {
}
