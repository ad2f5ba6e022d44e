// Stand-in for the host platform's registry of listeners by listener type.
package com.eviware.soapui.support.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ListenerRegistry {
    private final Map<Class<?>, List<Object>> listeners = new ConcurrentHashMap<>();

    public void addListener(Class<?> listenerType, Object listener) {
        listeners.computeIfAbsent(listenerType, type -> new ArrayList<>()).add(listener);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getListeners(Class<T> listenerType) {
        return new ArrayList<>((List<T>) listeners.getOrDefault(listenerType, List.of()));
    }
}
