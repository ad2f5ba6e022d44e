// Stand-in for the host platform's proxy settings of a conditional-match discovery session.
package com.eviware.soapui.impl.rest.discovery.conditionalmatch;

import com.eviware.soapui.impl.rest.discovery.RestDiscoveryController;
import com.welvitro.ready.panels.discovery.DiscoveryProxyView;

public class ConditionalMatchDiscoveryProxyView extends DiscoveryProxyView {
    public ConditionalMatchDiscoveryProxyView(ConditionalMatchDiscoveryItem discovery, RestDiscoveryController controller) {
        super(discovery, controller);
    }
}
