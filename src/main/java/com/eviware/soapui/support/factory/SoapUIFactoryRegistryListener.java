/*
 * Callbacks for factories of a given kind being added or removed.
 */
package com.eviware.soapui.support.factory;

public interface SoapUIFactoryRegistryListener {
    void factoryAdded(Class<?> factoryKind, Object factory);

    void factoryRemoved(Class<?> factoryKind, Object factory);
}
