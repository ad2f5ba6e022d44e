// Stand-in for the host platform's endpoints tab of the full edition's service editors.
package com.eviware.soapui.impl.wsdl.endpoint;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;

public class ProApiEndpointOverviewPanel extends ApiEndpointOverviewPanel {
    public ProApiEndpointOverviewPanel(Interface<? extends Operation> iface) {
        super(iface);
    }
}
