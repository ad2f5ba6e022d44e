/*
 * Holds one process-wide Guice Injector in an eagerly created singleton; getInjector returns null
 * until a caller stores one with setInjector.
 */
package com.welvitro.ready.core;

import com.google.inject.Injector;

public class ReadyApiServiceLocator {


    private static final ReadyApiServiceLocator instance = new ReadyApiServiceLocator();

    private com.google.inject.Injector injector;

    public static ReadyApiServiceLocator getInstance() {
        return instance;
    }


    public com.google.inject.Injector getInjector() {
        return injector;
    }

    /**
     * Returns the injector just stored, so a caller can assign it and use it in one expression.
     */
    public com.google.inject.Injector setInjector(Injector injector) {
        this.injector = injector;
        return this.injector;
    }


    private ReadyApiServiceLocator() {

    }
}
