// Stand-in for the host platform's form model of a SOAP request: the form of the request's XML.
package com.eviware.soapui.support.editor.views.xml.form2.wsdl;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.support.editor.views.xml.form2.xml.XmlFormEditorModel;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

public class WsdlRequestFormEditorModel extends XmlFormEditorModel {
    public WsdlRequestFormEditorModel(WsdlTestRequest request) {
        super(request, new DefaultXmlDocument());
    }
}
