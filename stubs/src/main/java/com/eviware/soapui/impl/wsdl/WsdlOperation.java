// Stand-in for the host platform's operation of a SOAP (WSDL) interface; the SOAP model is not in the build, so no
// operation is created.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.model.iface.Request;

import java.util.List;

public abstract class WsdlOperation extends AbstractWsdlModelItem<ModelItemConfig> {
    protected WsdlOperation(ModelItemConfig config, WsdlInterface iface) {
        super(config, iface, "/operation.svg");
    }

    public abstract List<Request> getRequestList();

    public WsdlInterface getInterface() {
        return (WsdlInterface) getParent();
    }
}
