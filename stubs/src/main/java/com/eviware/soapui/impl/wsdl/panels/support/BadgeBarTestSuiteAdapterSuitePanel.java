// Stand-in for the host platform's progress badge of a test suite editor; the editor sets its text and state as
// the suite runs.
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;

public class BadgeBarTestSuiteAdapterSuitePanel extends BadgeTestProgressBar {
    public BadgeBarTestSuiteAdapterSuitePanel(WsdlTestSuite testSuite) {
        getAccessibleContext().setAccessibleName(testSuite.getName() + " progress");
    }
}
