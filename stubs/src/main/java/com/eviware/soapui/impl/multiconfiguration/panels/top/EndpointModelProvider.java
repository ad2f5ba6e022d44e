// Stand-in for the host platform's contract of a panel that holds the endpoint choice of an API Connection step.
package com.eviware.soapui.impl.multiconfiguration.panels.top;

import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;

public interface EndpointModelProvider {
    EndpointsComboBoxModelPro getEndpointsModel();
}
