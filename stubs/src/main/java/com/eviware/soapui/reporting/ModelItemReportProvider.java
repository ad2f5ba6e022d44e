// Stand-in for the host platform's provider of the report of a model item: one report per item while its editor
// is open, with a JUnit and an Allure part that collect the runs of its test cases (a suite's last run), and its counts.
package com.eviware.soapui.reporting;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.report.allure.AllureReportCollector;
import com.eviware.soapui.reporting.engine.allure.AllureSubReport;
import com.eviware.soapui.reporting.engine.junit.JUnitSubReport;
import com.eviware.soapui.reporting.reports.common.ReportMetric;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;

public class ModelItemReportProvider {
    private final Map<ModelItem, Report> reports = new ConcurrentHashMap<>();

    public ModelItemReport getReport(ModelItem modelItem) {
        return reports.computeIfAbsent(modelItem, Report::new);
    }

    public void releaseReport(ModelItem modelItem) {
        Report report = reports.remove(modelItem);
        if (report != null) {
            report.release();
        }
    }

    private static class Report extends AbstractModelItemReport<ModelItem> implements TestSuiteRunListener {
        private final JUnitSubReport junit = new JUnitSubReport(new JUnitReportCollector());
        private final AllureSubReport allure;

        Report(ModelItem modelItem) {
            super(modelItem, true, modelItem instanceof WsdlTestSuite ? ReportTypeConfig.TESTSUITE : ReportTypeConfig.TESTCASE);
            try {
                allure = new AllureSubReport(new AllureReportCollector());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            addSubReport(junit);
            addSubReport(allure);
            if (modelItem instanceof TestCase testCase) {
                testCase.addTestRunListener(junit.getJUnitCollector());
                testCase.addTestRunListener(allure.getAllureCollector());
            } else if (modelItem instanceof WsdlTestSuite testSuite) {
                testSuite.addTestSuiteRunListener(this);
            }
            getMetrics();
        }

        void release() {
            if (getModelItem() instanceof TestCase testCase) {
                testCase.removeTestRunListener(junit.getJUnitCollector());
                testCase.removeTestRunListener(allure.getAllureCollector());
            } else if (getModelItem() instanceof WsdlTestSuite testSuite) {
                testSuite.removeTestSuiteRunListener(this);
            }
            FileUtils.deleteQuietly(new File(allure.getAllureCollector().getAllureDataDirectory()));
        }

        /**
         * The counts of the item's test cases (of a suite), test steps and assertions, named as the project report
         * names them, as they are now.
         */
        @Override
        public List<ReportMetric> getMetrics() {
            List<? extends TestCase> testCases = getModelItem() instanceof WsdlTestSuite testSuite
                    ? testSuite.getTestCaseList() : List.of((TestCase) getModelItem());
            if (getModelItem() instanceof WsdlTestSuite) {
                updateMetric("Number of TestCases", testCases.size(), ModelItemIconFactory.getIconPath(TestCase.class));
            }
            List<? extends TestStep> testSteps = testCases.stream().flatMap(testCase -> testCase.getTestStepList().stream())
                    .toList();
            updateMetric("Number of TestSteps", testSteps.size(), ModelItemIconFactory.getIconPath(TestStep.class));
            updateMetric("Number of Assertions", testSteps.stream().filter(Assertable.class::isInstance)
                    .mapToInt(step -> ((Assertable) step).getAssertionList().size()).sum(),
                    ModelItemIconFactory.getIconPath(TestAssertion.class));
            return super.getMetrics();
        }

        @Override
        public TestPropertyHolder getModelItemReportParameters() {
            return null;
        }

        @Override
        public void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner) {
            junit.getJUnitCollector().afterRun(testCaseRunner, testCaseRunner.getRunContext());
            allure.getAllureCollector().afterRun(testCaseRunner, testCaseRunner.getRunContext());
        }

        @Override
        public void beforeRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
            junit.getJUnitCollector().clear();
            FileUtils.listFiles(new File(allure.getAllureCollector().getAllureDataDirectory()), null, false).forEach(File::delete);
        }

        @Override
        public void afterRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
        }

        @Override
        public void beforeTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase) {
        }
    }
}
