// Stand-in for the host platform's value that is created on its first use.
package com.welvitro.ready.util.ui;

public abstract class LazyInitialization<T> {
    private T value;
    private boolean initialized;

    protected abstract T initialize();

    public synchronized T get() {
        if (!initialized) {
            value = initialize();
            initialized = true;
        }
        return value;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }
}
