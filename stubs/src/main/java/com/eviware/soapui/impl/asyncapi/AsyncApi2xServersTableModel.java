// Stand-in for the host platform's servers table of an AsyncAPI 2.x service: the service's endpoints.
package com.eviware.soapui.impl.asyncapi;

import com.eviware.soapui.impl.wsdl.endpoint.ProEndpointsTableModel;
import com.eviware.soapui.model.iface.Interface;

public class AsyncApi2xServersTableModel extends ProEndpointsTableModel {
    public AsyncApi2xServersTableModel(Interface<?> iface) {
        super(iface);
    }
}
