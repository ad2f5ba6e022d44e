// Stand-in for the host platform's map of names to string values.
package com.eviware.soapui.support.types;

import com.eviware.soapui.config.StringToStringMapConfig;
import com.welvitro.ready.core.Logging;

import java.util.HashMap;
import java.util.Map;

import org.apache.xmlbeans.XmlException;

public class StringToStringMap extends HashMap<String, String> {
    public StringToStringMap() {
    }

    public StringToStringMap(Map<String, String> map) {
        super(map);
    }

    private boolean equalsOnThis;

    /**
     * When set, the map equals only itself, so a change event from one map to an equal one is still fired.
     */
    public void setEqualsOnThis(boolean equalsOnThis) {
        this.equalsOnThis = equalsOnThis;
    }

    @Override
    public boolean equals(Object o) {
        return equalsOnThis ? this == o : super.equals(o);
    }

    @Override
    public int hashCode() {
        return equalsOnThis ? System.identityHashCode(this) : super.hashCode();
    }

    /**
     * The entries as XML, read back by fromXml.
     */
    public String toXml() {
        StringToStringMapConfig config = StringToStringMapConfig.Factory.newInstance();
        forEach((key, value) -> {
            StringToStringMapConfig.Entry entry = config.addNewEntry();
            entry.setKey(key);
            entry.setValue(value);
        });
        return config.xmlText();
    }

    /**
     * The map that toXml wrote, or null for no text.
     */
    public static StringToStringMap fromXml(String xml) {
        if (xml == null || xml.isBlank()) {
            return null;
        }
        try {
            StringToStringMap map = new StringToStringMap();
            for (StringToStringMapConfig.Entry entry : StringToStringMapConfig.Factory.parse(xml).getEntryList()) {
                map.put(entry.getKey(), entry.getValue());
            }
            return map;
        } catch (XmlException e) {
            Logging.logError(e);
            return null;
        }
    }
}
