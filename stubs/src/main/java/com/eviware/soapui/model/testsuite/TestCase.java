// Stand-in for the host platform's test case model item.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.security.SecurityTest;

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

    /**
     * The test case's own load tests; in this build a project keeps its load tests (LoadTestModelItem), a test case none.
     */
    default List<? extends LoadTest> getLoadTestList() {
        return List.of();
    }

    /**
     * The test case's security tests; the security-test model that keeps them in a test case is not in this build.
     */
    default List<? extends SecurityTest> getSecurityTestList() {
        return List.of();
    }

    default int getIndexOfTestStep(TestStep testStep) {
        return getTestStepList().indexOf(testStep);
    }
}
