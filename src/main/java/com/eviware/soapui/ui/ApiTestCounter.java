/*
 * Derives per-interface test statistics by scanning every test case in the project's test suites.
 * A test case belongs to an interface when one of its assertable steps targets that exact
 * interface object; security tests are matched instead through their scans. Run history is
 * consulted only when a runs provider was given, history is enabled and the database schema is
 * compatible; otherwise counts are reported without dates or successes. Load test statistics can
 * be delegated to a provider. After release the project reference is cleared and nothing may be
 * calculated.
 */
package com.eviware.soapui.ui;

import com.eviware.loadui.config.ProjectItemConfig;
import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.MessageSupport;
import com.google.common.collect.Lists;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApiTestCounter implements Releasable {

    private final static Logger log = LoggerFactory.getLogger(ApiTestCounter.class);
    private static final MessageSupport messages = MessageSupport.getMessages(ApiTestCounter.class);

    private Project project;

    private LatestRunsProvider runsProvider;

    private LoadTestStatisticsProvider loadTestStatisticsProvider;

    private SchemaVersionChecker versionChecker;

    /**
     * Both runsProvider and loadTestStatisticsProvider may be null and are checked before use;
     * versionChecker is called whenever a runs provider exists and history is enabled.
     */
    public ApiTestCounter(Project project, LatestRunsProvider runsProvider, LoadTestStatisticsProvider loadTestStatisticsProvider, SchemaVersionChecker versionChecker) {
        super();
        this.project = project;
        this.runsProvider = runsProvider;
        this.loadTestStatisticsProvider = loadTestStatisticsProvider;
        this.versionChecker = versionChecker;
    }


    /**
     * Produces one entry per interface in the project's interface order, with the virtualization
     * statistics left null.
     */
    public List<ApiTestCount> calculateApiTestCounts() {
        final List<ApiTestCount> counts = new ArrayList<>();
        for (Interface anInterface : project.getInterfaceList()) {
            counts.add(calculateCountIn(anInterface, anInterface.getIcon()));
        }
        return counts;
    }

    private ApiTestCount calculateCountIn(Interface anInterface, Icon apiIcon) {
        return new ApiTestCount(
                anInterface.getName(),
                apiIcon,
                countFunctionalTestsFor(anInterface),
                countLoadTestsFor(anInterface),
                countSecurityTestsFor(anInterface),
                null);
    }

    /**
     * Counts one for every mock service whose used interfaces include the requested interface by
     * identity; the result uses that count as both total and success count, with no date.
     */
    private TestStatistics countVirtsFor(Interface requestedInterface) {
        int virtCount = 0;
        List<MockService> allVirts = Lists.newArrayList();
        allVirts.addAll(project.getMockServiceList());
        for (MockService virt : allVirts) {
            Set<Interface> interfaces = virt.getUsedInterfaces();
            for (Interface anInterface : interfaces) {
                if (anInterface == requestedInterface) {
                    virtCount++;
                }
            }
        }
        return new TestStatistics(virtCount, null, virtCount);
    }

    private TestStatistics countLoadTestsFor(Interface anInterface) {

        // Keyed by test name so a load test reached from several test cases or steps is counted
        // once; the value is the LoadUI project id, or null for a plain load test.
        Map<String, String> loadTestsWithUniqueNames = new HashMap<>();

        List<LoadTestModelItem> loadUITestList = project.getLoadUITestList();
        final List<TestCase> testCases = findAllTestCases();
        for (TestCase testCase : testCases) {
            if (connectedToInterface(anInterface, testCase)) {
                for (LoadTest loadTest : testCase.getLoadTestList()) {
                    // Load tests flagged as already converted are skipped, since their converted
                    // LoadUI form is picked up through the source id below.
                    if (!loadTest.getSettings().getBoolean("hasBeenConvertedToLoadUITest", false)) {
                        loadTestsWithUniqueNames.put(loadTest.getName(), null);
                    }
                }
                // LoadUI tests are linked by source id to either the test case itself or any of
                // its steps; they are put after the plain load tests, so within one test case a
                // same-named LoadUI entry replaces the null value with its project id.
                addLoadTestNamesForSourceId(loadUITestList, testCase.getId(), loadTestsWithUniqueNames);
                for (TestStep testStep : testCase.getTestStepList()) {
                    addLoadTestNamesForSourceId(loadUITestList, testStep.getId(), loadTestsWithUniqueNames);
                }
            }

        }
        if (loadTestStatisticsProvider != null) {
            return loadTestStatisticsProvider.getTestStatistics(loadTestsWithUniqueNames);
        }
        // Without a provider every unique load test counts as successful and no date is known; for
        // example, "Smoke" found in two test cases plus one LoadUI test "Peak" gives 2/2.
        int count = loadTestsWithUniqueNames.size();
        return new TestStatistics(count, null, count);
    }

    private void addLoadTestNamesForSourceId(List<LoadTestModelItem> loadUITestList, String sourceId, Map<String, String> loadTests) {
        for (LoadTestModelItem loadTestModelItem : loadUITestList) {
            if (sourceId.equals(loadTestModelItem.getSoapUiObjectSourceId())) {
                loadTests.put(loadTestModelItem.getName(), getLoadUiProjectIdFromConfig(loadTestModelItem));
            }
        }
    }

    private String getLoadUiProjectIdFromConfig(LoadTestModelItem loadTestModelItem) {
        // Expects the item's config to be a LoadUITestConfig; the cast throws for any other type.
        final LoadUITestConfig config = (LoadUITestConfig) loadTestModelItem.getConfig();
        if (config != null) {
            final ProjectItemConfig projectItemConfig = config.getLoaduiProject();
            if (projectItemConfig != null) {
                return projectItemConfig.getId();
            }
        }
        return null;
    }

    /**
     * Covers security tests in every test case, with no check that the test case itself is linked
     * to the interface.
     */
    private TestStatistics countSecurityTestsFor(Interface anInterface) {
        int allCount = 0;
        int successCount = 0;
        TestRun latestRun = null;

        final List<TestCase> testCases = this.findAllTestCases();
        for (TestCase testCase : testCases) {
            for (SecurityTest securityTest : testCase.getSecurityTestList()) {
                // each security test is counted once, on its first scan targeting the interface
                for (Object o : securityTest.getChildren()) {
                    SecurityScan scan = (SecurityScan) o;
                    if (scan.getInterface() == anInterface) {
                        allCount++;
                        if (runsProvider != null && !TestHistory.isDisabled() && versionChecker.isCompatibleWithSchema()) {
                            TestRun testRun = runsProvider.getLatestRun(securityTest);
                            if (testRun != null) {
                                // Keeps the run with the newest start time across all matching
                                // security tests, and reports only that time.
                                if (latestRun == null || testRun.getStarted().after(latestRun.getStarted())) {
                                    latestRun = testRun;
                                }
                                // Success means the security test's latest run finished normally;
                                // a test with no recorded run adds to the total only.
                                if (testRun.getStatus() == TestRunner.Status.FINISHED) {
                                    successCount++;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        return new TestStatistics(allCount, latestRun == null ? null : latestRun.getStarted(), successCount);
    }


    /**
     * Each linked test case adds one to the total and, if its latest recorded run status is
     * FINISHED, one to the success count, so 5 linked cases with 3 finished runs give 3/5.
     */
    private TestStatistics countFunctionalTestsFor(Interface anInterface) {
        int allCount = 0;
        int successCount = 0;
        TestRunMetadata latestRun = null;

        final List<TestCase> testCases = this.findAllTestCases();
        for (TestCase testCase : testCases) {
            if (connectedToInterface(anInterface, testCase)) {
                allCount++;
                if (runsProvider != null && !TestHistory.isDisabled() && versionChecker.isCompatibleWithSchema()) {
                    // Expects every test case to be a WsdlTestCase; the cast throws otherwise.
                    TestRunMetadata testRun = runsProvider.getLatestRunMetadata((WsdlTestCase) testCase);
                    if (testRun != null) {
                        if (latestRun == null || testRun.getStarted().after(latestRun.getStarted())) {
                            latestRun = testRun;
                        }
                        if (convertToStatus(testRun.getStatus()) == TestRunner.Status.FINISHED) {
                            successCount++;
                        }
                    }
                }
            }
        }
        return new TestStatistics(allCount, latestRun == null ? null : latestRun.getStarted(), successCount);
    }

    /**
     * Matches the stored status text to a TestRunner.Status by name, ignoring case, so "finished"
     * gives FINISHED; blank or unrecognised text gives null, which never counts as a success.
     */
    private TestRunner.Status convertToStatus(String status) {
        TestRunner.Status runStatus = null;
        if (StringUtils.isNotBlank(status)) {
            try {

                runStatus = Arrays.stream(TestRunner.Status.values()).filter(e -> e.toString().equalsIgnoreCase(status)).findAny().orElse(null);

            } catch (IllegalArgumentException e) {
                log.warn(messages.get("ApiTestCounter.WrongTestStatusError"), e);
            }
        }
        return runStatus;
    }

    /**
     * Uses reference equality, so only the exact interface instance from this project matches; the
     * first assertable step that matches ends the search.
     */
    private boolean connectedToInterface(Interface anInterface, TestCase testCase) {
        for (TestStep testStep : testCase.getTestStepList()) {
            if (testStep instanceof Assertable) {
                if (((Assertable) testStep).getInterface() == anInterface) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilt on each call by flattening every suite's test cases in suite order.
     */
    private List<TestCase> findAllTestCases() {
        final List<TestCase> testCases = new ArrayList<>();
        for (TestSuite testSuite : project.getTestSuiteList()) {
            testCases.addAll(testSuite.getTestCaseList());
        }
        return testCases;
    }

    @Override
    public void release() {
        // Only the project is dropped, so any later calculateApiTestCounts call would dereference
        // a null project.
        project = null;
    }
}
