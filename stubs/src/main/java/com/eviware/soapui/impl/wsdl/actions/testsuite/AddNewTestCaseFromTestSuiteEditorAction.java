// Stand-in for the host platform's action of the test suite editor that adds a test case, named by the user.
package com.eviware.soapui.impl.wsdl.actions.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class AddNewTestCaseFromTestSuiteEditorAction extends AbstractSoapUIAction<WsdlTestSuite> {
    public AddNewTestCaseFromTestSuiteEditorAction() {
        super("New Test Case", "Creates a new test case in this test suite");
    }

    /**
     * Nothing is added when the user cancels or leaves the name blank.
     */
    @Override
    public void perform(WsdlTestSuite testSuite, Object param) {
        String name = UISupport.prompt("Specify name of test case", "New Test Case",
                "TestCase " + (testSuite.getTestCaseCount() + 1));
        if (name != null && !name.isBlank()) {
            testSuite.addNewTestCase(name.trim());
        }
    }
}
