// Stand-in for the host platform's registry of listeners by listener type; nothing in the build registers one yet.
package com.eviware.soapui.support.listener;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
    private final List<Object> listeners = new ArrayList<>();

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public <T> List<T> getListeners(Class<T> listenerType) {
        return listeners.stream().filter(listenerType::isInstance).map(listenerType::cast).toList();
    }
}
