// Stand-in for the host platform's test case model item.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

import java.util.List;

public interface TestCase extends com.eviware.soapui.model.TestModelItem {
    TestSuite getTestSuite();

    boolean isDisabled();

    List<? extends TestStep> getTestStepList();

    /**
     * The step of that name, or null.
     */
    TestStep getTestStepByName(String name);

    ModelItem getModelItem();

    void addTestRunListener(TestRunListener listener);

    void removeTestRunListener(TestRunListener listener);

    default int getIndexOfTestStep(TestStep testStep) {
        return getTestStepList().indexOf(testStep);
    }
}
