// Stand-in for the host platform's reader of name/value configurations kept as child elements of a config element.
package com.eviware.soapui.support.xml;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

public class XmlObjectConfigurationReader {
    private final XmlObject config;

    public XmlObjectConfigurationReader(XmlObject config) {
        this.config = config;
    }

    /**
     * The text of the first child element of this name, or the default when there is none.
     */
    public String readString(String name, String defaultValue) {
        String[] values = readStrings(name);
        return values.length == 0 ? defaultValue : values[0];
    }

    /**
     * The texts of all child elements of this name, in document order; "*" reads every child.
     */
    public String[] readStrings(String name) {
        List<String> values = new ArrayList<>();
        readStrings(name, values);
        return values.toArray(new String[0]);
    }

    public void readStrings(String name, Collection<String> values) {
        if (config == null) {
            return;
        }
        try (XmlCursor cursor = config.newCursor()) {
            if (!cursor.toFirstChild()) {
                return;
            }
            do {
                if (name.equals("*") || cursor.getName().getLocalPart().equals(name)) {
                    values.add(cursor.getTextValue());
                }
            } while (cursor.toNextSibling());
        }
    }

    public boolean readBoolean(String name, boolean defaultValue) {
        String value = readString(name, null);
        return value == null || value.isBlank() ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public Boolean[] readBooleanValues(String name) {
        String[] values = readStrings(name);
        Boolean[] result = new Boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Boolean.valueOf(values[i].trim());
        }
        return result;
    }

    public BigDecimal readBigDecimal(String name, BigDecimal defaultValue) {
        String value = readString(name, null);
        try {
            return value == null ? defaultValue : new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
