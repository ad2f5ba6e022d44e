// Stand-in for the host platform's counts of a project's items. The project model here holds no virtual services
// (SOAP, REST, JMS, JDBC or TCP), so their counts are those of an empty list.
package com.eviware.soapui.model.support;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;

import java.util.List;
import java.util.stream.Stream;

public class ProjectMetrics {
    private final WsdlProjectPro project;

    public ProjectMetrics(WsdlProjectPro project) {
        this.project = project;
    }

    private Stream<? extends TestCase> testCases() {
        return project.getTestSuiteList().stream().flatMap(suite -> ((TestSuite) suite).getTestCaseList().stream());
    }

    private Stream<? extends TestStep> testSteps() {
        return testCases().flatMap(testCase -> testCase.getTestStepList().stream());
    }

    public int getTestSuiteCount() {
        return project.getTestSuiteList().size();
    }

    public int getTestCaseCount() {
        return (int) testCases().count();
    }

    public int getTestStepCount() {
        return (int) testSteps().count();
    }

    public int getAssertionCount() {
        return testSteps().filter(Assertable.class::isInstance)
                .mapToInt(step -> ((Assertable) step).getAssertionList().size()).sum();
    }

    private static int none() {
        return List.of().size();
    }

    public int getMockOperationCount() {
        return none();
    }

    public int getMockResponseCount() {
        return none();
    }

    public int getRestMockActionCount() {
        return none();
    }

    public int getRestMockResponseCount() {
        return none();
    }

    public int getJmsMockServiceCount() {
        return none();
    }

    public int getJmsRouteCount() {
        return none();
    }

    public int getJmsVirtResponseCount() {
        return none();
    }

    public int getJdbcMockServiceCount() {
        return none();
    }

    public int getJdbcOperationCount() {
        return none();
    }

    public int getJdbcVirtResponseCount() {
        return none();
    }

    public int getTcpMockServiceCount() {
        return none();
    }

    public int getTcpOperationCount() {
        return none();
    }

    public int getTcpVirtResponseCount() {
        return none();
    }
}
