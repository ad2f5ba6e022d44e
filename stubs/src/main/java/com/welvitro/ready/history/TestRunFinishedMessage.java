// Stand-in for the host platform's message that a test run ended, with its log line.
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;

public class TestRunFinishedMessage extends TestRunMessage {
    private final String text;

    public TestRunFinishedMessage(String text, ModelItem modelItem, TestModelItem testItem, long timeTaken) {
        super(modelItem, false);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
