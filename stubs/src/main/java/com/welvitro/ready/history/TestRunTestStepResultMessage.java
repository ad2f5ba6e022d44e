// Stand-in for the host platform's message with the result of one step of a running test.
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class TestRunTestStepResultMessage extends TestRunMessage {
    private final TestStepResult result;
    private final int index;

    public TestRunTestStepResultMessage(TestStepResult result, ModelItem modelItem, int index) {
        super(modelItem, false);
        this.result = result;
        this.index = index;
    }

    public TestStepResult getResult() {
        return result;
    }

    /**
     * The number of the step result within its run, from 1.
     */
    public int getIndex() {
        return index;
    }
}
