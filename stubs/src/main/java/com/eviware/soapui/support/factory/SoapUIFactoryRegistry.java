// Stand-in for the host platform's registry of factories by the type they create.
package com.eviware.soapui.support.factory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoapUIFactoryRegistry {
    private final Map<Class<?>, List<Object>> factories = new ConcurrentHashMap<>();

    public <T> void addFactory(Class<T> factoryType, T factory) {
        factories.computeIfAbsent(factoryType, type -> new CopyOnWriteArrayList<>()).add(factory);
    }

    /**
     * The factories registered for the type, in the order they were added.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getFactories(Class<T> factoryType) {
        return new ArrayList<>((List<T>) factories.getOrDefault(factoryType, List.of()));
    }
}
