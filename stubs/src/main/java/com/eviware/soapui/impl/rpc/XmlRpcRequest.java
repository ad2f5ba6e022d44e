// Stand-in for the host platform's request of an XML-RPC method, kept in the method's config.
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.XmlRpcRequestConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.iface.Request;

public class XmlRpcRequest extends AbstractWsdlModelItem<XmlRpcRequestConfig> implements Request {
    public XmlRpcRequest(XmlRpcMethod method, XmlRpcRequestConfig config) {
        super(config, method, "/XmlRpcRequest.png");
    }

    @Override
    public XmlRpcMethod getOperation() {
        return (XmlRpcMethod) getParent();
    }

    @Override
    public String getEndpoint() {
        return getConfig().getEndpoint();
    }

    @Override
    public void setEndpoint(String endpoint) {
        getConfig().setEndpoint(endpoint);
    }

    public String getRequestContent() {
        return getConfig().getRequest();
    }

    public void setRequestContent(String content) {
        String old = getRequestContent();
        getConfig().setRequest(content);
        notifyPropertyChanged("request", old, content);
    }
}
