// Stand-in for the host platform's listener of a resource container: a resource was added, changed or removed.
package com.eviware.soapui.impl.wsdl.support.connections;

public interface ResourceContainerListener<T> {
    void resourceAdded(T resource);

    void resourceUpdated(T resource);

    void resourceRemoved(T resource);
}
