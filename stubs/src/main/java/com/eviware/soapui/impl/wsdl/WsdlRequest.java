// Stand-in for the host platform's SOAP request of a WSDL operation, kept in the operation's config: its envelope is
// posted to its endpoint with the SOAP version's content type and the operation's SOAP action.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.support.types.StringToStringsMap;

public class WsdlRequest extends AbstractHttpRequest<WsdlRequestConfig> {
    public static final String REQUEST_PROPERTY = "request";

    public WsdlRequest(WsdlOperation operation, WsdlRequestConfig config) {
        super(config, operation, "/soap_request.svg");
    }

    @Override
    public WsdlOperation getOperation() {
        return (WsdlOperation) getParent();
    }

    @Override
    public String getRequestContent() {
        return CompressedStringSupport.getString(getConfig().getRequest());
    }

    @Override
    public void setRequestContent(String content) {
        String old = getRequestContent();
        CompressedStringSupport.setString(getConfig().getRequest() == null ? getConfig().addNewRequest()
                : getConfig().getRequest(), content);
        notifyPropertyChanged(REQUEST_PROPERTY, old, content);
    }

    /**
     * SOAP 1.2 carries the action in the content type, SOAP 1.1 in the SOAPAction header.
     */
    @Override
    public String getSubmitContentType() {
        String action = getOperation().getAction();
        return getOperation().getInterface().isSoap12()
                ? "application/soap+xml; charset=UTF-8" + (action == null ? "" : "; action=\"" + action + "\"")
                : "text/xml; charset=UTF-8";
    }

    @Override
    public StringToStringsMap getSubmitHeaders(SubmitContext context) {
        StringToStringsMap headers = super.getSubmitHeaders(context);
        if (!getOperation().getInterface().isSoap12()) {
            String action = getOperation().getAction();
            headers.add("SOAPAction", "\"" + (action == null ? "" : action) + "\"");
        }
        return headers;
    }
}
