// Stand-in for the host platform's message that a test case finished, so the history views may refresh.
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;

public class TestStepNeighborUpdateMessage extends TestRunMessage {
    public TestStepNeighborUpdateMessage(TestCase testCase, ModelItem modelItem) {
        super(modelItem, false);
    }
}
