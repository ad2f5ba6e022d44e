// Stand-in for the host platform's test case of the full edition: a test case with listeners of its debug runs.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestRunListener;

import com.eviware.soapui.model.testsuite.TestStep;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WsdlTestCasePro extends WsdlTestCase {
    public static final String REPORT_SCRIPT_NAME = "Report Script";
    private final List<TestRunListener> testDebugListeners = new CopyOnWriteArrayList<>();
    private ReportParameters<TestCaseConfig> reportParameters;
    private final Set<String> breakPointStepIds = ConcurrentHashMap.newKeySet();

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

    /**
     * Whether a step-by-step run stops before this step.
     */
    public boolean isBreakPoint(TestStep testStep) {
        return breakPointStepIds.contains(testStep.getId());
    }

    public void setBreakPoint(TestStep testStep, boolean breakPoint) {
        if (breakPoint) {
            breakPointStepIds.add(testStep.getId());
        } else {
            breakPointStepIds.remove(testStep.getId());
        }
    }

    public String getOnReportScript() {
        return getConfig().getReportScript();
    }

    public void setOnReportScript(String script) {
        getConfig().setReportScript(script);
    }

    /**
     * The parameters handed to the test case's reports, kept in the project file.
     */
    public MutableTestPropertyHolder getReportParameters() {
        if (reportParameters == null) {
            reportParameters = new ReportParameters<>(this, getConfig()::getReportParameterList,
                    getConfig()::addNewReportParameter);
        }
        return reportParameters;
    }
}
