// Stand-in for the host platform's test suite of a project.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestRunnable;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class WsdlTestSuite extends AbstractTestPropertyHolderWsdlModelItem<TestSuiteConfig> implements TestSuite,
        TestRunnable {
    private final List<WsdlTestCase> testCases = new ArrayList<>();
    private final List<TestSuiteListener> testSuiteListeners = new CopyOnWriteArrayList<>();
    private final List<TestSuiteRunListener> testSuiteRunListeners = new CopyOnWriteArrayList<>();
    private Predicate<WsdlTestCase> filter = testCase -> true;
    private final WsdlProject project;

    public WsdlTestSuite(WsdlProject project, TestSuiteConfig config) {
        super(config, project, "/test_suite.svg");
        this.project = project;
        for (TestCaseConfig testCaseConfig : config.getTestCaseList()) {
            testCases.add(new WsdlTestCasePro(this, testCaseConfig));
        }
    }

    public int getTestCaseCount() {
        return testCases.size();
    }

    public TestSuiteRunType getRunType() {
        return "PARALLEL".equals(getConfig().getRunType()) ? TestSuiteRunType.PARALLEL : TestSuiteRunType.SEQUENTIAL;
    }

    public void setRunType(TestSuiteRunType runType) {
        getConfig().setRunType(runType.name());
    }

    /**
     * A suite can be run under the script debugger when one of its test cases can.
     */
    public boolean isDebugActionAvailable() {
        return testCases.stream().anyMatch(WsdlTestCase::isDebugActionAvailable);
    }

    /**
     * Whether runs from the editor send the system headers; the stand-in sends none.
     */
    public boolean getAddSystemHeaders() {
        return false;
    }

    /**
     * Starts a run of the suite's test cases with these initial context properties.
     */
    public WsdlTestSuiteRunner run(StringToObjectMap properties, boolean async, boolean debugScripts) {
        WsdlTestSuiteRunner runner = new WsdlTestSuiteRunner(this, properties);
        runner.setDebugScripts(debugScripts);
        runner.start(async);
        return runner;
    }

    public String getSetupScript() {
        return getConfig().getSetupScript();
    }

    public void setSetupScript(String script) {
        getConfig().setSetupScript(script);
    }

    public String getTearDownScript() {
        return getConfig().getTearDownScript();
    }

    public void setTearDownScript(String script) {
        getConfig().setTearDownScript(script);
    }

    public Object runSetupScript(TestSuiteRunContext runContext, TestSuiteRunner runner) throws Exception {
        return runScript(getSetupScript(), Map.of("context", runContext, "runner", runner, "testSuite", this));
    }

    public Object runTearDownScript(TestSuiteRunContext runContext, TestSuiteRunner runner) throws Exception {
        return runScript(getTearDownScript(), Map.of("context", runContext, "runner", runner, "testSuite", this));
    }

    public void addTestSuiteRunListener(TestSuiteRunListener listener) {
        testSuiteRunListeners.add(listener);
    }

    public void removeTestSuiteRunListener(TestSuiteRunListener listener) {
        testSuiteRunListeners.remove(listener);
    }

    public TestSuiteRunListener[] getTestSuiteRunListeners() {
        return testSuiteRunListeners.toArray(new TestSuiteRunListener[0]);
    }

    /**
     * Shows only the test cases with the tags of these ids: with all of them, with any of them, or, excluding,
     * with none of them; null shows all test cases.
     */
    public void setFilter(Set<String> tagIds, boolean exclude, boolean all) {
        if (tagIds == null) {
            resetFilter();
            return;
        }
        Predicate<WsdlTestCase> tagged = all ? testCase -> testCase.getTagIds().containsAll(tagIds)
                : testCase -> testCase.getTagIds().stream().anyMatch(tagIds::contains);
        filter = exclude ? testCase -> testCase.getTagIds().stream().noneMatch(tagIds::contains) : tagged;
    }

    public void resetFilter() {
        filter = testCase -> true;
    }

    /**
     * The test cases that the filter shows.
     */
    public List<WsdlTestCase> getFilteredTestCaseList() {
        return testCases.stream().filter(filter).toList();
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
    public boolean isDisabled() {
        return getConfig().getDisabled();
    }

    public List<WsdlTestCase> getTestCaseList() {
        return new ArrayList<>(testCases);
    }

    public WsdlTestCase getTestCaseAt(int index) {
        return testCases.get(index);
    }

    public WsdlTestCase addNewTestCase(String name) {
        TestCaseConfig testCaseConfig = getConfig().addNewTestCase();
        testCaseConfig.setName(name);
        WsdlTestCase testCase = new WsdlTestCasePro(this, testCaseConfig);
        testCases.add(testCase);
        for (TestSuiteListener listener : testSuiteListeners) {
            listener.testCaseAdded(testCase);
        }
        return testCase;
    }

    /**
     * Removes the test case from the suite and from the project file; listeners and the event bus hear of it while its
     * config is still readable.
     */
    public void removeTestCase(WsdlTestCase testCase) {
        // An unknown test case is ignored here, and the removed test case is not released;
        // SoapUI's WsdlTestSuite removes at the looked-up index without checking it, so an unknown
        // case throws IndexOutOfBoundsException there, and it calls the test case's release method
        // after telling the listeners.
        int index = testCases.indexOf(testCase);
        if (index < 0) {
            return;
        }
        testCases.remove(index);
        for (TestSuiteListener listener : testSuiteListeners) {
            listener.testCaseRemoved(testCase);
        }
        EventBus.getEventBus().post(new ModelItemDeletionMessage(testCase));
        getConfig().removeTestCase(index);
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getTestCaseList();
    }

    public WsdlTestCase getTestCaseByName(String name) {
        return ModelSupport.findModelItemByName(getTestCaseList(), name);
    }

    @Override
    protected java.util.List<com.eviware.soapui.config.PropertyConfig> getPropertyConfigList() {
        return getConfig().getPropertyList();
    }

    @Override
    protected com.eviware.soapui.config.PropertyConfig addNewPropertyConfig() {
        return getConfig().addNewProperty();
    }
}
