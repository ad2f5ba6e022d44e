// Stand-in for the host platform's panel that shows a recorded run beside its baseline (no run is recorded).
package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.history.ProjectRun;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;
import com.eviware.soapui.model.ModelItem;

public interface SelectableTestRunPanel {
    void clearTransactionLog();

    void setTransactionLogActive(boolean active);

    void populateTransactionLogWith(ProjectRun run, ProjectRun baseline, boolean expand, ModelItem modelItem);

    void populateTransactionLogWith(TestSuiteRun run, TestSuiteRun baseline, boolean expand, ModelItem modelItem);

    void populateTransactionLogWith(TestCaseRun run, TestCaseRun baseline, boolean expand, ModelItem modelItem);
}
