// Stand-in for the host platform's list of strings, also kept as XML (entry elements of a string list config).
package com.eviware.soapui.support.types;

import com.eviware.soapui.config.StringListConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

public class StringList extends ArrayList<String> {
    public StringList() {
    }

    public StringList(int initialCapacity) {
        super(initialCapacity);
    }

    public StringList(String[] strings) {
        super(Arrays.asList(strings));
    }

    public StringList(Collection<String> strings) {
        super(strings);
    }

    public void addAll(String[] values) {
        addAll(Arrays.asList(values));
    }

    public String[] toStringArray() {
        return toArray(new String[0]);
    }

    public String toXml() {
        StringListConfig config = StringListConfig.Factory.newInstance();
        config.setEntryArray(toStringArray());
        return config.xmlText();
    }

    public static StringList fromXml(String xml, XmlOptions options) throws XmlException {
        return new StringList(StringListConfig.Factory.parse(xml, options).getEntryArray());
    }
}
