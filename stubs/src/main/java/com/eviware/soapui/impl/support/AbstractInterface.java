// Stand-in for the host platform's base interface: a config-backed service with endpoints and operations.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;

import java.util.List;

public abstract class AbstractInterface<C extends InterfaceConfig, O extends Operation> extends AbstractWsdlModelItem<C>
        implements Interface<O> {
    public static final String OPERATION_ADDED_PROPERTY = "operationAdded";
    public static final String OPERATION_REMOVED_PROPERTY = "operationRemoved";
    public static final String ENDPOINTS_PROPERTY = "endpoints";
    public static final String OPERATION_UPDATED_PROPERTY = "operationUpdated";

    protected AbstractInterface(C config, ModelItem parent, String icon) {
        super(config, parent, icon);
    }

    public WsdlProject getProject() {
        return (WsdlProject) getParent();
    }

    public String getDefinition() {
        return getConfig().getDefinitionUrl();
    }

    public String[] getEndpoints() {
        return getConfig().getEndpoints() == null ? new String[0] : getConfig().getEndpoints().getEndpointArray();
    }

    /**
     * A blank endpoint is not added.
     */
    public void addEndpoint(String endpoint) {
        if (endpoint == null || endpoint.isBlank()) {
            return;
        }
        if (getConfig().getEndpoints() == null) {
            getConfig().addNewEndpoints();
        }
        getConfig().getEndpoints().addEndpoint(endpoint);
    }

    /**
     * Replaces every endpoint equal to the old one by the new one.
     */
    public void changeEndpoint(String oldEndpoint, String newEndpoint) {
        String[] endpoints = getEndpoints();
        for (int i = 0; i < endpoints.length; i++) {
            if (endpoints[i].equals(oldEndpoint)) {
                getConfig().getEndpoints().setEndpointArray(i, newEndpoint);
            }
        }
        notifyPropertyChanged(ENDPOINTS_PROPERTY, oldEndpoint, newEndpoint);
    }

    /**
     * The navigator shows an interface's operations as its children.
     */
    @Override
    public List<? extends ModelItem> getChildren() {
        return getOperationList();
    }

    protected void fireOperationAdded(O operation) {
        notifyPropertyChanged(OPERATION_ADDED_PROPERTY, null, operation);
    }

    protected void fireOperationRemoved(O operation) {
        notifyPropertyChanged(OPERATION_REMOVED_PROPERTY, operation, null);
    }

    public abstract AbstractDefinitionContext getDefinitionContext();

    public abstract boolean isDefinitionShareble();
}
