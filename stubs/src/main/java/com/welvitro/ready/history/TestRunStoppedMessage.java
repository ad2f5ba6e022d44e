// Stand-in for the host platform's message that a test run finished.
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;

public class TestRunStoppedMessage extends TestRunFinishedMessage {
    private final String executionId;

    public TestRunStoppedMessage(String text, ModelItem modelItem, String executionId, TestCase testCase,
            long timeTaken) {
        super(text, modelItem, testCase, timeTaken);
        this.executionId = executionId;
    }

    public String getExecutionId() {
        return executionId;
    }
}
