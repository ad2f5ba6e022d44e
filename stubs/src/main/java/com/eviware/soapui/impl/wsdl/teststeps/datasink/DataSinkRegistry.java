// Stand-in for the host platform's registry of data sink types.
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class DataSinkRegistry {
    private static final DataSinkRegistry instance = new DataSinkRegistry();
    private final Map<String, Supplier<DataSink>> factories = new LinkedHashMap<>();

    public static DataSinkRegistry get() {
        return instance;
    }

    /**
     * Adds a data sink type; the types are offered in the order they were added.
     */
    public void addFactory(String type, Supplier<DataSink> factory) {
        factories.put(type, factory);
    }

    public String[] getTypes() {
        return factories.keySet().toArray(new String[0]);
    }

    /**
     * A new, not yet initialised data sink of the type, or null for an unknown type.
     */
    public DataSink create(String type) {
        Supplier<DataSink> factory = factories.get(type);
        return factory == null ? null : factory.get();
    }
}
