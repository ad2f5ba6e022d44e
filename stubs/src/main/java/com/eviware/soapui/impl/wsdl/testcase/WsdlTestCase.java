// Stand-in for the host platform's test case: its steps come from the test case's config.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDelayTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.DebuggableWsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestRunnable;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.tools.DebuggableTestStep;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds one step per step config, chosen by the config's type; a type with no registered factory
 * becomes a plain WsdlTestStep here, unlike the host platform, which logs an error and builds no
 * step for such a config.
 */
public class WsdlTestCase extends AbstractTestPropertyHolderWsdlModelItem<TestCaseConfig> implements TestCase, TestRunnable {
    public static final String TEST_STEP_ADDED_PROPERTY = "testStepAdded";
    private final List<WsdlTestStep> testSteps = new ArrayList<>();
    private final List<TestRunListener> testRunListeners = new CopyOnWriteArrayList<>();
    private final WsdlTestSuite testSuite;
    private volatile WsdlTestCaseRunner lastRunner;

    public WsdlTestCase(WsdlTestSuite testSuite, TestCaseConfig config) {
        super(config, testSuite, "/test_case.svg");
        this.testSuite = testSuite;
        for (TestStepConfig testStepConfig : config.getTestStepList()) {
            testSteps.add(createTestStep(testStepConfig));
        }
    }

    private WsdlTestStep createTestStep(TestStepConfig config) {
        String type = config.getType() == null ? "" : config.getType();
        return switch (type) {
            case "restrequest" -> new RestTestRequestStep(this, config);
            case "graphqlQuery", "graphqlMutation" -> new GraphQLTestRequestTestStep(this, config);
            case "request" -> new WsdlTestRequestStep(this, config);
            case "httprequest" -> new HttpTestRequestStep(this, config);
            case "groovy" -> new DebuggableWsdlGroovyScriptTestStep(this, config, false);
            case "delay" -> new WsdlDelayTestStep(this, config);
            case "properties" -> new WsdlPropertiesTestStep(this, config);
            case "transfer" -> new PropertyTransfersTestStep(this, config);
            case "goto" -> new WsdlGotoTestStep(this, config);
            case "calltestcase" -> new WsdlRunTestCaseTestStep(this, config);
            case "manualTestStep" -> new ManualTestStep(this, config);
            case "datasource" -> new WsdlDataSourceTestStep(this, config, false);
            case "datasourceloop" -> new WsdlDataSourceLoopTestStep(this, config);
            case "datagen" -> new WsdlDataGeneratorTestStep(this, config, false);
            case "datasink" -> new WsdlDataSinkTestStep(this, config, false);
            case "assertionteststep" -> new AssertionTestStep(this, config);
            default -> buildRegisteredTestStep(config);
        };
    }

    /**
     * A step of a type whose factory is registered, built by it; a plain step otherwise, or when the factory
     * refuses the config.
     */
    private WsdlTestStep buildRegisteredTestStep(TestStepConfig config) {
        WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory(config.getType());
        WsdlTestStep testStep = factory == null ? null : factory.buildTestStep(this, config, false);
        return testStep == null ? new WsdlTestStep(this, config) : testStep;
    }

    /**
     * Adds a copy of the step config at the end and returns the step built from it.
     */
    public WsdlTestStep addTestStep(TestStepConfig config) {
        TestStepConfig testStepConfig = (TestStepConfig) getConfig().addNewTestStep().set(config);
        WsdlTestStep testStep = createTestStep(testStepConfig);
        testSteps.add(testStep);
        notifyPropertyChanged(TEST_STEP_ADDED_PROPERTY, null, testStep);
        testStepsChanged(testStep);
        return testStep;
    }

    /**
     * Adds a step like addTestStep, for the wizards that build test cases; the host tracks no analytics for it.
     */
    public WsdlTestStep addTestStepNoTracking(TestStepConfig config) {
        return addTestStep(config);
    }

    /**
     * Adds a new step of the factory's type at the index; nothing is added when the factory makes no step.
     */
    public WsdlTestStep insertNewStep(WsdlTestStepFactory factory, int index, ReadyApiActions analyticsAction,
            WsdlTestStepFactory.Source source) {
        String name = factory.getTestStepName();
        for (int i = 2; getTestStepByName(name) != null; i++) {
            name = factory.getTestStepName() + " " + i;
        }
        TestStepConfig config = factory.createNewTestStep(this, name);
        if (config == null) {
            return null;
        }
        return moveToIndex(addTestStep(config), index);
    }

    /**
     * Adds a step of the given type at the index.
     */
    public WsdlTestStep insertTestStep(String type, String name, int index) {
        return moveToIndex(addTestStep(type, name), index);
    }

    private WsdlTestStep moveToIndex(WsdlTestStep testStep, int index) {
        int last = testSteps.size() - 1;
        moveTestStep(last, Math.max(0, Math.min(index, last)) - last);
        return testStep;
    }

    private void testStepsChanged(WsdlTestStep addedStep) {
        for (TestSuiteListener listener : testSuite.getTestSuiteListeners()) {
            listener.testStepAdded(addedStep, testSteps.indexOf(addedStep));
        }
        notifyPropertyChanged("testSteps", null, null);
    }

    /**
     * Adds a step of the given type ("restrequest", "request" …) at the end.
     */
    public WsdlTestStep addTestStep(String type, String name) {
        TestStepConfig testStepConfig = getConfig().addNewTestStep();
        testStepConfig.setType(type);
        testStepConfig.setName(name);
        WsdlTestStep testStep = createTestStep(testStepConfig);
        testSteps.add(testStep);
        testStepsChanged(testStep);
        return testStep;
    }

    @Override
    public List<TestStep> getTestStepList() {
        return new ArrayList<>(testSteps);
    }

    @Override
    public boolean isDisabled() {
        return getConfig().getDisabled();
    }

    public WsdlTestSuite getTestSuite() {
        return testSuite;
    }

    public WsdlProject getProject() {
        return testSuite.getProject();
    }

    public int getTestStepCount() {
        return testSteps.size();
    }

    public WsdlTestStep getTestStepAt(int index) {
        return testSteps.get(index);
    }

    /**
     * The index of the first step of this name, or -1.
     */
    public int getTestStepIndexByName(String name) {
        for (int i = 0; i < testSteps.size(); i++) {
            if (testSteps.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public void addTestRunListener(TestRunListener listener) {
        testRunListeners.add(listener);
    }

    public void removeTestRunListener(TestRunListener listener) {
        testRunListeners.remove(listener);
    }

    public TestRunListener[] getTestRunListeners() {
        return testRunListeners.toArray(new TestRunListener[0]);
    }

    /**
     * Starts a run of the test case with these initial context properties.
     */
    public WsdlTestCaseRunner run(StringToObjectMap properties, boolean async) {
        return run(properties, async, false);
    }

    /**
     * Starts a run; with debugScripts the debuggable steps run under the script debugger.
     */
    public WsdlTestCaseRunner run(StringToObjectMap properties, boolean async, boolean debugScripts) {
        WsdlTestCaseRunner runner = new WsdlTestCaseRunner(this, properties);
        runner.setDebugScripts(debugScripts);
        lastRunner = runner;
        runner.start(async);
        return runner;
    }

    /**
     * The ids of the project tags assigned to this test case.
     */
    public List<String> getTagIds() {
        return new ArrayList<>(getConfig().getTagIdList());
    }

    public boolean isTagAssigned(String tagId) {
        return getConfig().getTagIdList().contains(tagId);
    }

    public void assignTag(String tagId) {
        if (!isTagAssigned(tagId)) {
            getConfig().addTagId(tagId);
        }
    }

    public void removeTag(String tagId) {
        int index = getConfig().getTagIdList().indexOf(tagId);
        if (index >= 0) {
            getConfig().removeTagId(index);
        }
    }

    public boolean isRunning() {
        WsdlTestCaseRunner runner = lastRunner;
        return runner != null && runner.getStatus() == TestRunner.Status.RUNNING;
    }

    /**
     * A test case can be run under the script debugger when one of its steps can.
     */
    public boolean isDebugActionAvailable() {
        return testSteps.stream().anyMatch(step -> step instanceof DebuggableTestStep debuggable
                && debuggable.isDebugActionAvailable());
    }

    /**
     * Whether runs from the editor send the system headers; the stand-in sends none.
     */
    public boolean getAddSystemHeaders() {
        return false;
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

    public Object runSetupScript(TestCaseRunContext runContext, TestCaseRunner runner) throws Exception {
        return runScript(getSetupScript(), Map.of("context", runContext, "testRunner", runner, "testCase", this));
    }

    public Object runTearDownScript(TestCaseRunContext runContext, TestCaseRunner runner) throws Exception {
        return runScript(getTearDownScript(), Map.of("context", runContext, "testRunner", runner, "testCase", this));
    }

    /**
     * Moves the step at index by offset places, in the list and in the project file.
     */
    public void moveTestStep(int index, int offset) {
        int target = index + offset;
        if (offset == 0 || index < 0 || index >= testSteps.size() || target < 0 || target >= testSteps.size()) {
            return;
        }
        WsdlTestStep step = testSteps.remove(index);
        TestStepConfig moved = (TestStepConfig) step.getConfig().copy();
        getConfig().removeTestStep(index);
        TestStepConfig inserted = getConfig().insertNewTestStep(target);
        inserted.set(moved);
        step.resetConfigOnMove(inserted);
        testSteps.add(target, step);
        for (TestSuiteListener listener : testSuite.getTestSuiteListeners()) {
            listener.testStepMoved(step, index, offset);
        }
        notifyPropertyChanged("testSteps", null, null);
    }

    @Override
    public ModelItem getModelItem() {
        return this;
    }

    /**
     * Removes the step and its config; listeners and the event bus hear of it while the step's config is still readable.
     */
    public void removeTestStep(WsdlTestStep testStep) {
        int index = testSteps.indexOf(testStep);
        if (index >= 0) {
            testSteps.remove(index);
            for (TestSuiteListener listener : testSuite.getTestSuiteListeners()) {
                listener.testStepRemoved(testStep, index);
            }
            EventBus.getEventBus().post(new ModelItemDeletionMessage(testStep));
            getConfig().removeTestStep(index);
        }
    }

    public WsdlTestStep getTestStepByName(String name) {
        return (WsdlTestStep) getWsdlModelItemByName(testSteps, name);
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getTestStepList();
    }

    public String getZephyrTestId() {
        return getConfig().getZephyrTestId();
    }

    public void setZephyrTestId(String id) {
        getConfig().setZephyrTestId(id);
    }

    public String getZephyrTestName() {
        return getConfig().getZephyrTestName();
    }

    public void setZephyrTestName(String name) {
        getConfig().setZephyrTestName(name);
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
