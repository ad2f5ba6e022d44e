// Stand-in for the host platform's registry of the types of DataGen properties.
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class DataGeneratorPropertyRegistry {
    private static final DataGeneratorPropertyRegistry instance = new DataGeneratorPropertyRegistry();
    private final Map<String, Supplier<AbstractDataGeneratorProperty>> factories = new LinkedHashMap<>();

    public static DataGeneratorPropertyRegistry get() {
        return instance;
    }

    /**
     * Adds a property type; the types are offered in the order they were added.
     */
    public void addFactory(String type, Supplier<AbstractDataGeneratorProperty> factory) {
        factories.put(type, factory);
    }

    public String[] getTypes() {
        return factories.keySet().toArray(new String[0]);
    }

    /**
     * A new, not yet initialised property of the type, or null for an unknown type.
     */
    public AbstractDataGeneratorProperty create(String type) {
        Supplier<AbstractDataGeneratorProperty> factory = factories.get(type);
        return factory == null ? null : factory.get();
    }
}
