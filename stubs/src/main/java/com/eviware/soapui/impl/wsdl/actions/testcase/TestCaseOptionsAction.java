// Stand-in for the host platform's options dialog of a test case: whether a failed step ends the run at once, or
// the run goes on with the next steps and the test case fails at its end.
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

public class TestCaseOptionsAction extends AbstractSoapUIAction<WsdlTestCase> {
    public static final String ID = "TestCaseOptionsAction";

    public TestCaseOptionsAction() {
        super(ID, "Options", "Sets the options of this test case");
    }

    @Override
    public void perform(WsdlTestCase testCase, Object param) {
        JCheckBox failOnError = new JCheckBox("Abort the test case on the first failed step",
                testCase.getConfig().getFailOnError());
        if (JOptionPane.showConfirmDialog(UISupport.getMainFrame(), failOnError, "TestCase Options",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            testCase.getConfig().setFailOnError(failOnError.isSelected());
        }
    }
}
