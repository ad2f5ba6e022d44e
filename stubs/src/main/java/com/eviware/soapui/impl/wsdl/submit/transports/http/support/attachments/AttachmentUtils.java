// Stand-in for the host platform's attachment helpers: whether a type is the WS-I swaRef attachment reference.
package com.eviware.soapui.impl.wsdl.submit.transports.http.support.attachments;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

public class AttachmentUtils {
    public static final QName SWAREF_QNAME = new QName("http://ws-i.org/profiles/basic/1.1/xsd", "swaRef");

    public static boolean isSwaRefType(SchemaType schemaType) {
        return schemaType != null && SWAREF_QNAME.equals(schemaType.getName());
    }
}
