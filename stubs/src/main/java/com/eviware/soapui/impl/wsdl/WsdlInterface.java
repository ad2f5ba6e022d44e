// Stand-in for the host platform's SOAP (WSDL) interface type; none is in the build yet.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.ModelItem;

public abstract class WsdlInterface extends AbstractInterface<InterfaceConfig, WsdlOperation> {
    protected WsdlInterface(InterfaceConfig config, ModelItem parent) {
        super(config, parent, "/virt.svg");
    }
}
