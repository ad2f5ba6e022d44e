// Stand-in for the host platform's builder of name/value configurations as child elements of a config element.
package com.eviware.soapui.support.xml;

import java.util.Collection;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

public class XmlObjectConfigurationBuilder {
    private static final String NAMESPACE = "http://eviware.com/soapui/config";
    private final XmlObject config;

    public XmlObjectConfigurationBuilder() {
        this(XmlObject.Factory.newInstance());
    }

    public XmlObjectConfigurationBuilder(XmlObject config) {
        this.config = config;
    }

    public XmlObjectConfigurationBuilder add(String name, String value) {
        try (XmlCursor cursor = config.newCursor()) {
            cursor.toEndToken();
            cursor.insertElementWithText(new QName(NAMESPACE, name), value == null ? "" : value);
        }
        return this;
    }

    public XmlObjectConfigurationBuilder add(String name, String[] values) {
        for (String value : values) {
            add(name, value);
        }
        return this;
    }

    public XmlObjectConfigurationBuilder add(String name, Collection<String> values) {
        return add(name, values.toArray(new String[0]));
    }

    public XmlObjectConfigurationBuilder add(String name, boolean value) {
        return add(name, String.valueOf(value));
    }

    public XmlObjectConfigurationBuilder add(String name, Number value) {
        return add(name, value == null ? null : value.toString());
    }

    public XmlObject finish() {
        return config;
    }
}
