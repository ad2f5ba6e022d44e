// Stand-in for the host platform's source of discovered API traffic; its package holds the discovery messages.
package com.eviware.soapui.impl.rest.discovery;

public interface DiscoveryProvider {
}
