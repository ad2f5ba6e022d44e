// Stand-in for the host platform's response document of a SOAP request; without WSDL schemas its types are the built-in
// XML Schema types.
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.support.editor.xml.XmlDocument;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

public class ResponseXmlDocument implements XmlDocument {
    public ResponseXmlDocument(WsdlTestRequest request) {
    }

    @Override
    public SchemaTypeSystem getTypeSystem() {
        return XmlBeans.getBuiltinTypeSystem();
    }

    @Override
    public void release() {
    }
}
