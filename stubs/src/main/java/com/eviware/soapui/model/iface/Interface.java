// Stand-in for the host platform's API interface model item (a service with operations and endpoints).
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

import java.util.List;

public interface Interface<T extends Operation> extends ModelItem {
    String getTechnicalId();

    ModelItem getOperationByName(String name);

    T getOperationAt(int index);

    int getOperationCount();

    List<T> getOperationList();

    /**
     * The operations at every level of the interface.
     */
    default List<T> getAllOperations() {
        return getOperationList();
    }

    /**
     * The definition URL the interface was created from; blank for one created by hand.
     */
    String getDefinition();

    String getType();

    String getInterfaceType();

    Project getProject();

    String[] getEndpoints();

    void addEndpoint(String endpoint);

    /**
     * Replaces an endpoint of the interface by another.
     */
    void changeEndpoint(String oldEndpoint, String newEndpoint);
}
