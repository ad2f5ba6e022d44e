// Stand-in for the host platform's XmlRpcRequest type; no XML-RPC request is in the build yet.
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;

public abstract class XmlRpcRequest extends AbstractWsdlModelItem<ModelItemConfig> {
    protected XmlRpcRequest(ModelItemConfig config, ModelItem parent) {
        super(config, parent, "/XmlRpcRequest.png");
    }
}
