// Stand-in for the host platform's map of names to lists of string values, such as HTTP headers.
package com.eviware.soapui.support.types;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StringToStringsMap extends LinkedHashMap<String, List<String>> {
    /**
     * Sets the single value of the name, dropping any others.
     */
    public void put(String name, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        put(name, values);
    }

    /**
     * Adds a value to those of the name.
     */
    public void add(String name, String value) {
        computeIfAbsent(name, key -> new ArrayList<>()).add(value);
    }

    /**
     * The first value of the name, or the default when it has none.
     */
    public String get(String name, String defaultValue) {
        List<String> values = get(name);
        return values == null || values.isEmpty() ? defaultValue : values.get(0);
    }
}
