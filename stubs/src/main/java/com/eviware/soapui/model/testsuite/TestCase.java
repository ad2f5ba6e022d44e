// Stand-in for the host platform's test case model item.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

import java.util.List;

public interface TestCase extends ModelItem {
    List<? extends TestStep> getTestStepList();

    ModelItem getModelItem();
}
