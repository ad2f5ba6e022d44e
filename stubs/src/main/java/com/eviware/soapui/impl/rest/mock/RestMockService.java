// Stand-in for the host platform's virtual REST service type; none is in the build yet.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.MockService;

import java.util.Set;

public abstract class RestMockService extends AbstractWsdlModelItem<ModelItemConfig> implements MockService<RestMockAction, Object> {
    protected RestMockService(ModelItemConfig config, ModelItem parent) {
        super(config, parent, "/virt.svg");
    }

    /**
     * The path the virtual service listens on.
     */
    public abstract String getPath();

    /**
     * The response answered when a request is routed to a live backend that cannot be reached; the stand-in keeps
     * none, so null.
     */
    public RestMockResponse getSelectedRouteToLiveResponse() {
        return null;
    }

    /**
     * The stand-in keeps no actions, so it answers the operations of no API.
     */
    @Override
    public Set<Interface> getUsedInterfaces() {
        return Set.of();
    }
}
