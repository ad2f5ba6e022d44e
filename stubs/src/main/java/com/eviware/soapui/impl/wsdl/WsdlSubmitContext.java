// Stand-in for the host platform's context of one submit of a request, holding the submit's properties; a submit
// from an editor runs outside any test runner.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.AbstractSubmitContext;
import com.eviware.soapui.model.testsuite.TestRunner;

public class WsdlSubmitContext extends AbstractSubmitContext<ModelItem> {
    public WsdlSubmitContext(ModelItem modelItem) {
        super(modelItem, null);
    }

    @Override
    public TestRunner getTestRunner() {
        return null;
    }
}
