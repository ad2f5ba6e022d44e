// Stand-in for the host platform's run context of a virtual service: the properties one request's response is
// expanded with.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;

public class WsdlMockRunContext extends DefaultPropertyExpansionContext implements MockRunContext {
    public WsdlMockRunContext(ModelItem modelItem) {
        super(modelItem);
    }
}
