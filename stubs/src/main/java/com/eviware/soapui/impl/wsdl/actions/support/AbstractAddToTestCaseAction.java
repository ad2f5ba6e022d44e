// Stand-in for the host platform's base of the actions that add an API item to a test case as a step: it asks
// which test case of the project gets the new step.
package com.eviware.soapui.impl.wsdl.actions.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import javax.swing.JOptionPane;

public abstract class AbstractAddToTestCaseAction<T extends ModelItem> extends AbstractSoapUIAction<T> {
    protected AbstractAddToTestCaseAction(String name, String description) {
        super(name, description);
    }

    /**
     * The test case the user picks from the project's test cases; null when there is none or the user cancels.
     */
    public static WsdlTestCase getTargetTestCase(WsdlProject project) {
        WsdlTestCase[] testCases = project.getTestSuiteList().stream()
                .flatMap(testSuite -> testSuite.getTestCaseList().stream()).toArray(WsdlTestCase[]::new);
        if (testCases.length == 0) {
            UISupport.showErrorMessage("Project [" + project.getName() + "] has no test case to add the request to");
            return null;
        }
        Object choice = JOptionPane.showInputDialog(UISupport.getMainFrame(), "Test case to add the request to",
                "Add to Test Case", JOptionPane.QUESTION_MESSAGE, null, testCases, testCases[0]);
        return (WsdlTestCase) choice;
    }

    /**
     * Moves the test case's last step to the position; -1 leaves it at the end.
     */
    protected static void moveToPosition(WsdlTestCase testCase, int position) {
        int last = testCase.getTestStepCount() - 1;
        if (position >= 0) {
            testCase.moveTestStep(last, position - last);
        }
    }
}
