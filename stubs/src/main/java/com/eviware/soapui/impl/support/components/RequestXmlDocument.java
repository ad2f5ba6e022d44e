// Stand-in for the host platform's request document of a SOAP request: its envelope, which an edit writes back.
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlRequest;

public class RequestXmlDocument extends AbstractHttpXmlRequestDesktopPanel.HttpRequestDocument {
    public RequestXmlDocument(WsdlRequest request) {
        super(request);
    }
}
