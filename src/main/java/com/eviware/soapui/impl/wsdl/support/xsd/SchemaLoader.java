/*
 * Loads an XmlObject from a URL with the given XmlOptions and reports a base URI.
 */
package com.eviware.soapui.impl.wsdl.support.xsd;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public interface SchemaLoader {
    XmlObject loadXmlObject( String url, XmlOptions options ) throws Exception;

    String getBaseURI();
}
