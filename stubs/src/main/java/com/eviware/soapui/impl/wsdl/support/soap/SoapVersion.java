// Stand-in for the host platform's SOAP version (1.1 or 1.2): the envelope namespace and its Header, Body and Fault
// element names.
package com.eviware.soapui.impl.wsdl.support.soap;

import javax.xml.namespace.QName;

public enum SoapVersion {
    Soap11("http://schemas.xmlsoap.org/soap/envelope/"),
    Soap12("http://www.w3.org/2003/05/soap-envelope");

    private final String envelopeNamespace;

    SoapVersion(String envelopeNamespace) {
        this.envelopeNamespace = envelopeNamespace;
    }

    public String getEnvelopeNamespace() {
        return envelopeNamespace;
    }

    public QName getBodyQName() {
        return new QName(envelopeNamespace, "Body");
    }

    public QName getHeaderQName() {
        return new QName(envelopeNamespace, "Header");
    }

    public QName getFaultQName() {
        return new QName(envelopeNamespace, "Fault");
    }

    /**
     * The version whose envelope namespace the XML's document element has; null for no SOAP envelope.
     */
    public static SoapVersion forXml(String xml) {
        for (SoapVersion version : values()) {
            if (xml != null && xml.contains(version.envelopeNamespace)) {
                return version;
            }
        }
        return null;
    }
}
