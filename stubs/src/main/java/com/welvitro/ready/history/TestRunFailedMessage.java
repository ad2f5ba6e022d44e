// Stand-in for the host platform's message that a test run failed or was canceled.
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;

public class TestRunFailedMessage extends TestRunFinishedMessage {
    private final boolean canceled;

    public TestRunFailedMessage(String text, ModelItem modelItem, TestCase testCase, long timeTaken, boolean canceled) {
        super(text, modelItem, testCase, timeTaken);
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
