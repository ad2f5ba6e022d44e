// Stand-in for the host platform's discovery session of an API: what is recorded becomes REST services.
package com.welvitro.ready.impl.discovery;

import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryItem;

public class DiscoveryItem extends AbstractDiscoveryItem {
}
