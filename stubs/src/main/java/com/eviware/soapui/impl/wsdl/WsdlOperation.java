// Stand-in for the host platform's operation of a SOAP (WSDL) interface; the SOAP model is not in the build, so no
// operation is created.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;

import java.util.List;

public abstract class WsdlOperation extends AbstractWsdlModelItem<ModelItemConfig> implements Operation {
    protected WsdlOperation(ModelItemConfig config, WsdlInterface iface) {
        super(config, iface, "/operation.svg");
    }

    @Override
    public abstract List<Request> getRequestList();

    public abstract void removeRequest(WsdlRequest request);

    @Override
    public WsdlInterface getInterface() {
        return (WsdlInterface) getParent();
    }
}
