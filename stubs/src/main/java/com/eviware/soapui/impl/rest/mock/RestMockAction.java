// Stand-in for the host platform's virtual REST operation type; none is in the build yet.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;

public abstract class RestMockAction extends AbstractWsdlModelItem<ModelItemConfig> {
    private static final String DEFAULT_ICON = "/rest_virt_action.svg";

    protected RestMockAction(ModelItemConfig config, ModelItem parent) {
        super(config, parent, DEFAULT_ICON);
    }

    /**
     * The virtual service that holds this operation, or null.
     */
    public RestMockService getMockService() {
        return getParent() instanceof RestMockService service ? service : null;
    }

    /**
     * The path of the operation's resource, below the service's path.
     */
    public abstract String getResourcePath();

    public static String getDefaultIcon() {
        return DEFAULT_ICON;
    }
}
