// Stand-in for the host platform's progress badge of a test case editor: it starts from the test case's latest
// recorded run and follows its runs.
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import javax.swing.SwingUtilities;

public class BadgeBarTestCaseAdapter extends BadgeTestProgressBar {
    private final WsdlTestCase testCase;
    private final TestRunListenerAdapter runListener = new TestRunListenerAdapter() {
        @Override
        public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
            SwingUtilities.invokeLater(() -> {
                setMaximum(Math.max(1, testCase.getTestStepCount()));
                setValue(0);
                updateBadgeTextAndStatus("Running", TestRunner.Status.RUNNING);
            });
        }

        @Override
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
            int done = testRunner.getResults().size();
            SwingUtilities.invokeLater(() -> {
                setValue(done);
                updateBadgeText("Step " + done + " of " + testCase.getTestStepCount());
            });
        }

        @Override
        public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
            TestRunner.Status status = testRunner.getStatus();
            SwingUtilities.invokeLater(() -> setFinalStatus(status));
        }
    };

    public BadgeBarTestCaseAdapter(WsdlTestCase testCase) {
        this.testCase = testCase;
        testCase.addTestRunListener(runListener);
        if (testCase.isRunning()) {
            updateBadgeTextAndStatus("Running", TestRunner.Status.RUNNING);
        } else {
            TestCaseRun latest = new LatestRunsProvider().getLatestRun(testCase);
            if (latest != null) {
                setFinalStatus(latest.getStatus());
            }
        }
    }

    public void release() {
        testCase.removeTestRunListener(runListener);
    }
}
