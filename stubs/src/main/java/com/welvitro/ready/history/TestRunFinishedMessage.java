// Stand-in for the host platform's message that a test run ended, with its log line.
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;

public class TestRunFinishedMessage extends TestRunMessage {
    private final String text;
    private final TestModelItem testItem;
    private final long timeTaken;

    public TestRunFinishedMessage(String text, ModelItem modelItem, TestModelItem testItem, long timeTaken) {
        super(modelItem, false);
        this.text = text;
        this.testItem = testItem;
        this.timeTaken = timeTaken;
    }

    /**
     * The suite or case whose run ended: the editor's item itself, or one of its test cases.
     */
    public TestModelItem getTestItem() {
        return testItem;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public String getText() {
        return text;
    }
}
