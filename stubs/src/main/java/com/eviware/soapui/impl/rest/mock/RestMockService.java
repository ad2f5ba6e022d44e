// Stand-in for the host platform's virtual REST service type; none is in the build yet.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;

public abstract class RestMockService extends AbstractWsdlModelItem<ModelItemConfig> {
    protected RestMockService(ModelItemConfig config, ModelItem parent) {
        super(config, parent, "/virt.svg");
    }

    /**
     * The path the virtual service listens on.
     */
    public abstract String getPath();
}
