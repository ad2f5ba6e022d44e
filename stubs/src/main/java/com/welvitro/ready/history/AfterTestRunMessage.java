// Stand-in for the host platform's message with the differences of the latest run from its baseline.
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.tools.history.ComparedTestStepResult;

import java.util.List;

public class AfterTestRunMessage extends TestRunMessage {
    public AfterTestRunMessage(ModelItem modelItem, boolean hasBaseline, List<ComparedTestStepResult> diffs,
            boolean hasChild) {
        super(modelItem, hasChild);
    }
}
