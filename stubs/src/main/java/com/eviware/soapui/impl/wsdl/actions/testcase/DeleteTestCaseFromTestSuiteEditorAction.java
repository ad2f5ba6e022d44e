// Stand-in for the host platform's action of the test suite editor that removes the selected test case.
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class DeleteTestCaseFromTestSuiteEditorAction extends AbstractSoapUIAction<WsdlTestCase> {
    public DeleteTestCaseFromTestSuiteEditorAction() {
        super("Delete Test Case", "Removes the selected test case from this test suite");
    }

    @Override
    public void perform(WsdlTestCase testCase, Object param) {
        if (testCase != null && UISupport.confirm("Delete test case [" + testCase.getName() + "]?", "Delete Test Case")) {
            testCase.getTestSuite().removeTestCase(testCase);
        }
    }
}
