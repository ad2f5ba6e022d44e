// Stand-in for the host platform's History view: the recorded runs of the test suites and cases of a project.
package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.db.TestHistoryStore;

import java.awt.BorderLayout;

public class ProjectRunHistoryView extends TestRunHistoryView {
    private final RecordedRunsView runsView;

    public ProjectRunHistoryView(WsdlProjectPro project) {
        setLayout(new BorderLayout());
        runsView = new RecordedRunsView(() -> TestHistoryStore.getInstance().getProjectRuns(project));
        add(runsView, BorderLayout.CENTER);
    }

    @Override
    public void release() {
        runsView.release();
    }
}
