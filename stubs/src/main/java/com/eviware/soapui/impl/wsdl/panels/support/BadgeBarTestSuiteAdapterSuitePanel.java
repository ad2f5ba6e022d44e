// Stand-in for the host platform's progress badge of a test suite editor: it starts from the suite's latest recorded
// run; the editor sets its text and state as the suite runs.
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;

public class BadgeBarTestSuiteAdapterSuitePanel extends BadgeTestProgressBar {
    public BadgeBarTestSuiteAdapterSuitePanel(WsdlTestSuite testSuite) {
        getAccessibleContext().setAccessibleName(testSuite.getName() + " progress");
        TestSuiteRun latest = new LatestRunsProvider().getLatestRun(testSuite);
        if (latest != null) {
            setFinalStatus(latest.getStatus());
        }
    }
}
