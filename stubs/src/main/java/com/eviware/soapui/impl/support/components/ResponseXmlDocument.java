// Stand-in for the host platform's response document of a SOAP request; without WSDL schemas its types are the built-in
// XML Schema types.
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.support.editor.xml.XmlDocument;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

public class ResponseXmlDocument implements XmlDocument {
    private final WsdlTestRequest request;

    public ResponseXmlDocument(WsdlTestRequest request) {
        this.request = request;
    }

    @Override
    public SchemaTypeSystem getTypeSystem() {
        return XmlBeans.getBuiltinTypeSystem();
    }
}
