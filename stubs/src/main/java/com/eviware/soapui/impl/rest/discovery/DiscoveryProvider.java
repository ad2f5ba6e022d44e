// Stand-in for the host platform's source of a discovery session's parts: its project, session, transactions tab, last
// step and the action panels under the browser and proxy cards.
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.impl.discovery.DiscoveryItem;

import java.awt.Component;

public interface DiscoveryProvider {
    WsdlProjectPro getProject();

    DiscoveryItem getDiscoveryItem();

    DiscoveryFilterItem getFilterItem(Runnable closeView);

    DiscoveryTransactionView getDiscoveryTransactionView();

    Component getBrowserActionsPanel();

    Component getProxyActionsPanel();
}
