// Stand-in for the host platform's XML helpers, on XMLBeans.
package com.eviware.soapui.support.xml;

import java.io.File;
import java.io.IOException;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public class XmlUtils {
    public static XmlObject createXmlObject(File file) throws XmlException {
        try {
            return XmlObject.Factory.parse(file);
        } catch (IOException e) {
            throw new XmlException(e.getMessage(), e);
        }
    }

    public static String prettyPrintXml(XmlObject xml) {
        return xml.xmlText(new XmlOptions().setSavePrettyPrint().setSavePrettyPrintIndent(3));
    }

    /**
     * The text unchanged when it is no well-formed XML.
     */
    public static String prettyPrintXml(String xml) {
        try {
            return prettyPrintXml(XmlObject.Factory.parse(xml));
        } catch (XmlException e) {
            return xml;
        }
    }

    public static boolean seemsToBeXml(String text) {
        if (text == null || !text.trim().startsWith("<")) {
            return false;
        }
        try {
            XmlObject.Factory.parse(text);
            return true;
        } catch (XmlException e) {
            return false;
        }
    }

    /**
     * The text with the characters that XML reserves written as entities.
     */
    public static String entitize(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
