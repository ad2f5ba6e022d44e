// Stand-in for the host platform's runner of a project's test cases, run here in this process by the program's own
// test case runner.
package com.eviware.soapui.tools;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.ArrayList;
import java.util.List;

public class CmdLineTestCaseRunner {
    /**
     * Runs the enabled test cases of the project's enabled test suites one after the other on the caller's thread; a
     * line a test case tells its result, for a failed one with the failed step and its messages.
     */
    public List<String> run(WsdlProject project) {
        List<String> report = new ArrayList<>();
        for (WsdlTestSuite testSuite : project.getTestSuiteList()) {
            for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
                if (!testSuite.isDisabled() && !testCase.isDisabled()) {
                    report.add(testSuite.getName() + " / " + testCase.getName() + ": "
                            + result(testCase.run(new StringToObjectMap(), false)));
                }
            }
        }
        return report;
    }

    private static String result(WsdlTestCaseRunner runner) {
        if (runner.getStatus() == TestRunner.Status.FINISHED) {
            return "passed";
        }
        return runner.getResults().stream()
                .filter(result -> result.getStatus() == TestStepResult.TestStepStatus.FAILED)
                .findFirst()
                .map(result -> "failed at [" + result.getTestStep().getName() + "]: "
                        + String.join("; ", result.getMessages()))
                .orElse(runner.getStatus().name().toLowerCase() + ": " + runner.getReason());
    }
}
