// Stand-in for the host platform's test suite of a project.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WsdlTestSuite extends AbstractWsdlModelItem<TestSuiteConfig> implements TestSuite {
    private final List<WsdlTestCase> testCases = new ArrayList<>();
    private final List<TestSuiteListener> testSuiteListeners = new CopyOnWriteArrayList<>();
    private final WsdlProject project;

    public WsdlTestSuite(WsdlProject project, TestSuiteConfig config) {
        super(config, project, "/test_suite.svg");
        this.project = project;
        for (TestCaseConfig testCaseConfig : config.getTestCaseList()) {
            testCases.add(new WsdlTestCasePro(this, testCaseConfig));
        }
    }

    public WsdlProject getProject() {
        return project;
    }

    public void addTestSuiteListener(TestSuiteListener listener) {
        testSuiteListeners.add(listener);
    }

    public void removeTestSuiteListener(TestSuiteListener listener) {
        testSuiteListeners.remove(listener);
    }

    public TestSuiteListener[] getTestSuiteListeners() {
        return testSuiteListeners.toArray(new TestSuiteListener[0]);
    }

    @Override
    public List<WsdlTestCase> getTestCaseList() {
        return new ArrayList<>(testCases);
    }

    public WsdlTestCase addNewTestCase(String name) {
        TestCaseConfig testCaseConfig = getConfig().addNewTestCase();
        testCaseConfig.setName(name);
        WsdlTestCase testCase = new WsdlTestCase(this, testCaseConfig);
        testCases.add(testCase);
        return testCase;
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getTestCaseList();
    }

    public WsdlTestCase getTestCaseByName(String name) {
        return ModelSupport.findModelItemByName(getTestCaseList(), name);
    }
}
