// Stand-in for the host platform's factory of a discovery method, registered in the core's factory registry.
package com.eviware.soapui.impl.actions;

public interface DiscoveryMethodFactory {
    DiscoveryMethod createNewDiscoveryMethod();
}
