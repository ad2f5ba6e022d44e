// Stand-in for the host platform's security test type; none is in the build yet.
package com.eviware.soapui.security;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;

public abstract class SecurityTest extends AbstractWsdlModelItem<ModelItemConfig> {
    protected SecurityTest(ModelItemConfig config, ModelItem parent) {
        super(config, parent, "/security_test.svg");
    }

    public abstract TestCase getTestCase();
}
