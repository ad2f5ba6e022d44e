// Stand-in for the host platform's discovery session of a virtual operation: what is recorded becomes its responses.
package com.eviware.soapui.impl.rest.discovery.conditionalmatch;

import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryItem;

public class ConditionalMatchDiscoveryItem extends AbstractDiscoveryItem {
}
