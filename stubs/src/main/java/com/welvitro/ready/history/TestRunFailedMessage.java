// Stand-in for the host platform's message that a test run failed or was canceled.
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;

public class TestRunFailedMessage extends TestRunFinishedMessage {
    private final boolean canceled;

    public TestRunFailedMessage(String text, ModelItem modelItem, TestModelItem testItem, long timeTaken,
            boolean canceled) {
        super(text, modelItem, testItem, timeTaken);
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
