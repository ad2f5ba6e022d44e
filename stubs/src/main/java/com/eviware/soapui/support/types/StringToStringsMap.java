// Stand-in for the host platform's map of names to lists of values (HTTP headers), names compared without case.
package com.eviware.soapui.support.types;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class StringToStringsMap extends TreeMap<String, List<String>> {
    public StringToStringsMap() {
        super(String.CASE_INSENSITIVE_ORDER);
    }

    public void add(String name, String value) {
        computeIfAbsent(name, key -> new ArrayList<>()).add(value);
    }

    /**
     * The first value of the name, or null when it has none.
     */
    public String getFirst(String name) {
        List<String> values = get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
