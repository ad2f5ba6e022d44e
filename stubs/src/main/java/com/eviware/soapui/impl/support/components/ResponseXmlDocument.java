// Stand-in for the host platform's response document of a SOAP request: the envelope of its last response; without
// WSDL schemas its types are the built-in XML Schema types.
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlRequest;

public class ResponseXmlDocument extends AbstractHttpXmlRequestDesktopPanel.HttpResponseDocument {
    public ResponseXmlDocument(WsdlRequest request) {
        super(request);
    }
}
