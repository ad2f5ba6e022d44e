// Stand-in for the host platform's virtual REST response type; none is in the build yet.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;

public abstract class RestMockResponse extends AbstractWsdlModelItem<ModelItemConfig> {
    protected RestMockResponse(ModelItemConfig config, ModelItem parent) {
        super(config, parent, "/rest_virt_response.svg");
    }
}
