// Stand-in for the host platform's request document of a SOAP request: its envelope, which an edit writes back, and
// the schema types of its interface's WSDL (the built-in types without one).
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlInterfaceDefinition;

public class RequestXmlDocument extends AbstractHttpXmlRequestDesktopPanel.HttpRequestDocument {
    public RequestXmlDocument(WsdlRequest request) {
        super(request);
        WsdlInterfaceDefinition definition = request.getOperation().getInterface().getWsdlDefinition();
        if (definition != null) {
            setTypeSystem(definition.getTypeSystem());
        }
    }
}
