// Stand-in for the host platform's operation of a SOAP (WSDL) interface: its SOAP action and requests, kept in the
// interface's config, and the SOAP envelopes of its messages.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.OperationConfig;
import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlInterfaceDefinition;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Operation;

import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.impl.xsd2inst.SampleXmlUtil;

public class WsdlOperation extends AbstractWsdlModelItem<OperationConfig> implements Operation {
    private final List<WsdlRequest> requests = new ArrayList<>();

    public WsdlOperation(WsdlInterface iface, OperationConfig config) {
        super(config, iface, "/operation.svg");
        for (WsdlRequestConfig requestConfig : config.getCallList()) {
            requests.add(new WsdlRequest(this, requestConfig));
        }
    }

    @Override
    public WsdlInterface getInterface() {
        return (WsdlInterface) getParent();
    }

    public String getAction() {
        return getConfig().getAction();
    }

    public String getBindingOperationName() {
        return getConfig().getBindingOperationName() == null ? getName() : getConfig().getBindingOperationName();
    }

    /**
     * Takes the name and SOAP action of the binding operation of a definition.
     */
    public void initFromBindingOperation(BindingOperation bindingOperation) {
        setName(bindingOperation.getName());
        getConfig().setBindingOperationName(bindingOperation.getName());
        for (Object element : bindingOperation.getExtensibilityElements()) {
            if (element instanceof SOAPOperation soapOperation) {
                getConfig().setAction(soapOperation.getSoapActionURI());
            } else if (element instanceof SOAP12Operation soapOperation) {
                getConfig().setAction(soapOperation.getSoapActionURI());
            }
        }
    }

    /**
     * A request with the operation's request envelope and the interface's first endpoint.
     */
    public WsdlRequest addNewRequest(String name) {
        WsdlRequestConfig requestConfig = getConfig().addNewCall();
        requestConfig.setName(name);
        WsdlRequest request = new WsdlRequest(this, requestConfig);
        request.setRequestContent(createRequest(true));
        if (getInterface().getEndpoints().length > 0) {
            request.setEndpoint(getInterface().getEndpoints()[0]);
        }
        requests.add(request);
        notifyPropertyChanged("childAdded", null, request);
        return request;
    }

    public void removeRequest(WsdlRequest request) {
        int index = requests.indexOf(request);
        if (index >= 0) {
            requests.remove(index);
            getConfig().removeCall(index);
            notifyPropertyChanged("childRemoved", request, null);
        }
    }

    @Override
    public List<WsdlRequest> getRequestList() {
        return new ArrayList<>(requests);
    }

    @Override
    public int getRequestCount() {
        return requests.size();
    }

    @Override
    public WsdlRequest getRequestAt(int index) {
        return requests.get(index);
    }

    @Override
    public WsdlRequest getRequestByName(String requestName) {
        return (WsdlRequest) getWsdlModelItemByName(requests, requestName);
    }

    /**
     * Fixed in this stub, so every operation counts as request-response; the public class derives
     * this and isBidirectional from the operation's type, so a one-way operation is unidirectional
     * there but not here.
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
     * A SOAP envelope whose body holds a sample of the message's element, written by XmlBeans from the interface's
     * WSDL; without one, the operation's element, in the binding's namespace, with a "?" to fill in.
     */
    @Override
    public String createRequest(boolean includeOptional) {
        // This stub ignores includeOptional for requests and responses, whereas the public class
        // passes it on so that optional elements appear only when asked. Without a schema element
        // the body is a bare placeholder: binding "{urn:a}B" and operation "Get" give
        // <ns:Get>?</ns:Get> with xmlns:ns="urn:a".
        return envelope(getBindingOperationName(), getMessageElement(true));
    }

    @Override
    public String createResponse(boolean includeOptional) {
        return envelope(getBindingOperationName() + "Response", getMessageElement(false));
    }

    /**
     * The schema element of the operation's input or output message in the interface's WSDL; null without one.
     */
    private SchemaGlobalElement getMessageElement(boolean input) {
        WsdlInterfaceDefinition definition = getInterface().getWsdlDefinition();
        Binding binding = definition == null ? null : definition.findBinding(getInterface().getBindingName());
        BindingOperation operation = binding == null ? null
                : binding.getBindingOperation(getBindingOperationName(), null, null);
        return operation == null ? null
                : input ? definition.getInputElement(operation) : definition.getOutputElement(operation);
    }

    private String envelope(String element, SchemaGlobalElement message) {
        String binding = getInterface().getBindingName();
        String namespace = message == null && binding != null && binding.startsWith("{")
                ? binding.substring(1, binding.indexOf('}')) : "";
        String prefix = namespace.isEmpty() ? "" : "ns:";
        String body = message == null ? "<" + prefix + element + ">?</" + prefix + element + ">"
                : SampleXmlUtil.createSampleForType(message).replace("\n", "\n      ");
        return "<soapenv:Envelope xmlns:soapenv=\"" + getInterface().getSoapEnvelopeNamespace() + "\""
                + (namespace.isEmpty() ? "" : " xmlns:ns=\"" + namespace + "\"") + ">\n"
                + "   <soapenv:Header/>\n   <soapenv:Body>\n      " + body + "\n   </soapenv:Body>\n</soapenv:Envelope>";
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getRequestList();
    }
}
