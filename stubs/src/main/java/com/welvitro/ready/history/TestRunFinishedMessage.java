// Stand-in for the host platform's message that a test run ended, with its log line.
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;

public class TestRunFinishedMessage extends TestRunMessage {
    private final String text;
    private final TestCase testCase;
    private final long timeTaken;

    public TestRunFinishedMessage(String text, ModelItem modelItem, TestCase testCase, long timeTaken) {
        super(modelItem, false);
        this.text = text;
        this.testCase = testCase;
        this.timeTaken = timeTaken;
    }

    public String getText() {
        return text;
    }

    public TestCase getTestCase() {
        return testCase;
    }

    public long getTimeTaken() {
        return timeTaken;
    }
}
