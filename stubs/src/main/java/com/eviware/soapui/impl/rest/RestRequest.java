// Stand-in for the host platform's REST request type; no REST request is in the build yet.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;

public abstract class RestRequest extends AbstractWsdlModelItem<ModelItemConfig> {
    protected RestRequest(ModelItemConfig config, ModelItem parent) {
        super(config, parent, "/rest_request_step.svg");
    }
}
