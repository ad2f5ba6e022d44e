// Stand-in for the host platform's message that a test run finished.
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;

public class TestRunStoppedMessage extends TestRunFinishedMessage {
    public TestRunStoppedMessage(String text, ModelItem modelItem, String executionId, TestModelItem testItem,
            long timeTaken) {
        super(text, modelItem, testItem, timeTaken);
    }
}
