// Stand-in for the host platform's monitor of running tests and virtual services across the workspace's projects.
package com.eviware.soapui.monitor;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TestMonitor {
    private final Workspace workspace;
    private final List<TestMonitorListener> listeners = new CopyOnWriteArrayList<>();

    public TestMonitor(Workspace workspace) {
        this.workspace = workspace;
    }

    public List<WsdlProject> getMonitoredProjects() {
        return workspace.getProjectList().stream()
                .filter(WsdlProject.class::isInstance)
                .map(WsdlProject.class::cast)
                .toList();
    }

    /**
     * No test runner is in the build yet to report a run, so no project has running tests.
     */
    public boolean hasRunningTests(Project project) {
        return false;
    }

    /**
     * True while a test runs in any of the workspace's projects.
     */
    public boolean hasRunningTests() {
        return getMonitoredProjects().stream().anyMatch(this::hasRunningTests);
    }

    /**
     * No load-test runner is in the build yet, so no load test is running.
     */
    public boolean hasRunningLoadTests() {
        return false;
    }

    public boolean hasRunningLoadTest(TestSuite testSuite) {
        return false;
    }

    public boolean hasRunningMocks(Project project) {
        return SoapUIProCore.getInstance().getMockEngine().hasRunningMocks(project);
    }

    public void addTestMonitorListener(TestMonitorListener listener) {
        listeners.add(listener);
    }

    public void removeTestMonitorListener(TestMonitorListener listener) {
        listeners.remove(listener);
    }

    /**
     * No load test runner is in the build, so no load test of the test case runs.
     */
    public boolean hasRunningLoadTest(TestCase testCase) {
        return false;
    }

    /**
     * True while the test case runs, or a load or security test of it.
     */
    public boolean hasRunningTest(TestCase testCase) {
        return testCase instanceof com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase wsdlTestCase && wsdlTestCase.isRunning()
                || hasRunningLoadTest(testCase) || hasRunningSecurityTest(testCase);
    }

    /**
     * No security test runner is in the build, so no security test of the test case runs.
     */
    public boolean hasRunningSecurityTest(TestCase testCase) {
        return false;
    }

    /**
     * Whether a test case of this id runs now; runs are started from the editors and tracked by the project's
     * test cases.
     */
    public boolean hasRunningTestModelItem(String id) {
        return getMonitoredProjects().stream().flatMap(project -> project.getTestSuiteList().stream())
                .flatMap(testSuite -> testSuite.getTestCaseList().stream())
                .anyMatch(testCase -> testCase.getId().equals(id) && testCase.isRunning());
    }

    /**
     * No load test runner is in the build, so there is no running load test to cancel.
     */
    public void cancelLoadTests() {
    }

    /**
     * No test runner reports finished runs to the monitor in this build, so no test case has a last status.
     */
    public TestRunner.Status getLastRunStatus(TestCase testCase) {
        return null;
    }
}
