// Stand-in for the host platform's run listener that shows the assertions hint after a test run while the hint is on.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;

import javax.swing.SwingUtilities;

public class ProFeatureHintTestRunListener extends TestRunListenerAdapter {
    private final HintComponent hint;

    public ProFeatureHintTestRunListener(HintComponent hint) {
        this.hint = hint;
    }

    @Override
    public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        if (ProFeatureHint.ASSERTIONS_FOR_TEST_CASE.isEnabled()) {
            SwingUtilities.invokeLater(() -> hint.showHint(ProFeatureHint.ASSERTIONS_FOR_TEST_CASE));
        }
    }
}
