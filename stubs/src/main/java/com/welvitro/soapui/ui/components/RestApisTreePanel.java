// Stand-in for the host platform's tree of a project's REST services, their resources, methods and requests.
package com.welvitro.soapui.ui.components;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.model.ModelItem;

public class RestApisTreePanel extends ApisTreePanel {
    public RestApisTreePanel(ModelItem calledModelItem) {
        super(calledModelItem);
    }

    @Override
    protected boolean isShown(ModelItem modelItem) {
        return modelItem instanceof AbstractRestService || modelItem instanceof RestResource
                || modelItem instanceof RestMethod || modelItem instanceof RestRequest;
    }
}
