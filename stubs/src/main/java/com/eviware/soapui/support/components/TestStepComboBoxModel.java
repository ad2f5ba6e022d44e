// Stand-in for the host platform's combo box model of the names of a test case's steps.
package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestStep;

public class TestStepComboBoxModel extends AbstractNameComboBoxModel {
    private final WsdlTestCase testCase;

    public TestStepComboBoxModel(WsdlTestCase testCase) {
        this.testCase = testCase;
    }

    @Override
    public int getSize() {
        return testCase.getTestStepList().size();
    }

    @Override
    public String getElementAt(int index) {
        TestStep step = testCase.getTestStepList().get(index);
        return step.getName();
    }

    /**
     * The model reads the steps each time, so it holds nothing to let go of.
     */
    public void release() {
    }
}
