// Stand-in for the host platform's registry of factories by the type they create.
package com.eviware.soapui.support.factory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SoapUIFactoryRegistry {
    private final Map<Class<?>, List<Object>> factories = new ConcurrentHashMap<>();

    public void addFactory(Class<?> factoryType, Object factory) {
        factories.computeIfAbsent(factoryType, type -> new ArrayList<>()).add(factory);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getFactories(Class<T> factoryType) {
        return new ArrayList<>((List<T>) factories.getOrDefault(factoryType, List.of()));
    }
}
