// Stand-in for the host platform's JUnit report of one test suite: a test case entry for each run of its cases.
package com.eviware.soapui.report;

import com.eviware.soapui.junit.Testcase;
import com.eviware.soapui.junit.Testsuite;
import com.eviware.soapui.junit.TestsuiteDocument;

public class JUnitReport {
    private final TestsuiteDocument document = TestsuiteDocument.Factory.newInstance();
    private final Testsuite testsuite = document.addNewTestsuite();
    private long timeTakenMs;

    public JUnitReport(String testSuiteName) {
        testsuite.setName(testSuiteName);
    }

    /**
     * A test case run; a failure message marks it failed, the passed steps are kept as its success.
     */
    public Testcase addTestCase(String name, long timeTakenMs, String failure, String passedSteps) {
        Testcase testcase = testsuite.addNewTestcase();
        testcase.setName(name);
        testcase.setTime(String.valueOf(timeTakenMs / 1000.0));
        if (failure != null) {
            testcase.addNewFailure().setMessage(failure);
        } else if (passedSteps != null) {
            testcase.addNewSuccess().setStringValue(passedSteps);
        }
        this.timeTakenMs += timeTakenMs;
        return testcase;
    }

    /**
     * The suite with its counts and time filled in.
     */
    public TestsuiteDocument finishReport() {
        testsuite.setTests(testsuite.sizeOfTestcaseArray());
        testsuite.setFailures((int) testsuite.getTestcaseList().stream().filter(Testcase::isSetFailure).count());
        testsuite.setErrors((int) testsuite.getTestcaseList().stream().filter(Testcase::isSetError).count());
        testsuite.setTime(String.valueOf(timeTakenMs / 1000.0));
        return document;
    }
}
