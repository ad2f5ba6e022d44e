// Stand-in for the host platform's method of an XML-RPC service.
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.XmlRpcMethodConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;

public class XmlRpcMethod extends AbstractWsdlModelItem<XmlRpcMethodConfig> {
    public XmlRpcMethod(XmlRpcService service, XmlRpcMethodConfig config) {
        super(config, service, "/XmlRpcMethod.png");
    }
}
