// Stand-in for the host platform's response document of a SOAP request; without WSDL schemas its types are the built-in
// XML Schema types.
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

public class ResponseXmlDocument extends DefaultXmlDocument {
    public ResponseXmlDocument(WsdlTestRequest request) {
    }
}
