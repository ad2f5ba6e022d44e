/*
 * Contract for objects that can switch Wsrm support on or off and expose their WsrmConfig.
 */
package com.eviware.soapui.impl.wsdl.support.wsrm;

public interface WsrmContainer
{
    public boolean isWsrmEnabled();

    public void setWsrmEnabled(boolean enabled);

    public WsrmConfig getWsrmConfig();
}
