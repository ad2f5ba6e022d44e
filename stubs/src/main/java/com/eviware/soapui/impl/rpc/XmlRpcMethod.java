// Stand-in for the host platform's method of an XML-RPC service: its signature, help and requests.
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.XmlRpcMethodConfig;
import com.eviware.soapui.config.XmlRpcRequestConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;

import java.util.ArrayList;
import java.util.List;

public class XmlRpcMethod extends AbstractWsdlModelItem<XmlRpcMethodConfig> implements Operation {
    private final List<XmlRpcRequest> requests = new ArrayList<>();

    public XmlRpcMethod(XmlRpcService service, XmlRpcMethodConfig config) {
        super(config, service, "/XmlRpcMethod.png");
        for (XmlRpcRequestConfig requestConfig : config.getRequestList()) {
            requests.add(new XmlRpcRequest(this, requestConfig));
        }
    }

    public XmlRpcRequest addNewRequest(String name) {
        XmlRpcRequestConfig requestConfig = getConfig().addNewRequest();
        requestConfig.setName(name);
        XmlRpcRequest request = new XmlRpcRequest(this, requestConfig);
        requests.add(request);
        notifyPropertyChanged("childAdded", null, request);
        return request;
    }

    @Override
    public List<XmlRpcRequest> getRequestList() {
        return new ArrayList<>(requests);
    }

    @Override
    public int getRequestCount() {
        return requests.size();
    }

    @Override
    public XmlRpcRequest getRequestAt(int index) {
        return requests.get(index);
    }

    @Override
    public XmlRpcRequest getRequestByName(String requestName) {
        return requests.stream().filter(request -> request.getName().equals(requestName)).findFirst().orElse(null);
    }

    @Override
    public XmlRpcService getInterface() {
        return (XmlRpcService) getParent();
    }

    /**
     * A method call gets a response; its parameters are the types of its signature, not message parts.
     */
    @Override
    public boolean isUnidirectional() {
        return false;
    }

    @Override
    public boolean isBidirectional() {
        return true;
    }

    /**
     * A methodCall with one "?" value of its declared type for each parameter.
     */
    @Override
    public String createRequest(boolean buildOptional) {
        StringBuilder request = new StringBuilder("<methodCall>\n  <methodName>").append(getName())
                .append("</methodName>\n  <params>\n");
        for (String type : getConfig().getParameterList()) {
            request.append("    <param><value><").append(type).append(">?</").append(type).append("></value></param>\n");
        }
        return request.append("  </params>\n</methodCall>").toString();
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getRequestList();
    }
}
