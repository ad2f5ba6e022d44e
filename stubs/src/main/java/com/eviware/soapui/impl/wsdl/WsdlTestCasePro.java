// Stand-in for the host platform's test case of the full edition: a test case with listeners of its debug runs.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestRunListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WsdlTestCasePro extends WsdlTestCase {
    private final List<TestRunListener> testDebugListeners = new CopyOnWriteArrayList<>();

    public WsdlTestCasePro(WsdlTestSuite testSuite, TestCaseConfig config) {
        super(testSuite, config);
    }

    public void addTestDebugListener(TestRunListener listener) {
        testDebugListeners.add(listener);
    }

    public void removeTestDebugListener(TestRunListener listener) {
        testDebugListeners.remove(listener);
    }

    public TestRunListener[] getTestDebugListeners() {
        return testDebugListeners.toArray(new TestRunListener[0]);
    }
}
