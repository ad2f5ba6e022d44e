// Stand-in for the host platform's SOAP helpers: whether a message is a fault.
package com.eviware.soapui.impl.wsdl.support.soap;

import com.eviware.soapui.support.xml.XmlUtils;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class SoapUtils {
    /**
     * True when the envelope's Body holds a Fault element as its first child.
     */
    public static boolean isSoapFault(String xml, SoapVersion soapVersion) throws XmlException {
        XmlObject xmlObject = XmlUtils.createXmlObject(xml);
        try (XmlCursor cursor = xmlObject.newCursor()) {
            return cursor.toFirstChild() && cursor.toChild(soapVersion.getBodyQName()) && cursor.toFirstChild()
                    && soapVersion.getFaultQName().equals(cursor.getName());
        }
    }
}
