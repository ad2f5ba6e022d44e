// Stand-in for the host platform's dispatcher of the embedded browser's connections to the listeners registered on it.
package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class URLConnectionDispatcher {
    private static final URLConnectionDispatcher INSTANCE = new URLConnectionDispatcher();
    private final List<URLConnectionAdapter> listeners = new CopyOnWriteArrayList<>();

    public static URLConnectionDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(URLConnectionAdapter listener) {
        listeners.add(listener);
    }

    public void removeListener(URLConnectionAdapter listener) {
        listeners.remove(listener);
    }
}
