// Stand-in for the host platform's named outside resource of a project (a database connection …).
package com.eviware.soapui.impl.wsdl.support.connections;

public interface ExternalResource {
    String getName();

    /**
     * Set on a resource just added, until its configuration is finished.
     */
    void setNotYetConfigured(boolean notYetConfigured);
}
