// Stand-in for the host platform's test step model item.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

public interface TestStep extends com.eviware.soapui.model.TestModelItem {
    String LABEL_PROPERTY = TestStep.class.getName() + "@label";

    TestCase getTestCase();

    boolean isDisabled();


}
