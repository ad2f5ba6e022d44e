// Stand-in for the host platform's event handler types (the variables each script sees) and the listener that runs
// a project's handlers on the events of its test case, test suite and project runs.
package com.eviware.soapui.eventhandlers;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventHandlersManager implements TestRunListener, TestSuiteRunListener, ProjectRunListener {
    private static final String MODEL = "com.eviware.soapui.model.testsuite.";
    private static final Map<String, Map<String, String>> KEYWORDS = new LinkedHashMap<>();

    static {
        addType("TestRunListener.beforeRun", "testRunner", "TestCaseRunner", "context", "TestCaseRunContext");
        addType("TestRunListener.beforeStep", "testRunner", "TestCaseRunner", "context", "TestCaseRunContext",
                "testStep", "TestStep");
        addType("TestRunListener.afterStep", "testRunner", "TestCaseRunner", "context", "TestCaseRunContext",
                "testStepResult", "TestStepResult");
        addType("TestRunListener.afterRun", "testRunner", "TestCaseRunner", "context", "TestCaseRunContext");
        addType("TestSuiteRunListener.beforeRun", "runner", "TestSuiteRunner", "context", "TestSuiteRunContext");
        addType("TestSuiteRunListener.beforeTestCase", "runner", "TestSuiteRunner", "context", "TestSuiteRunContext",
                "testCase", "TestCase");
        addType("TestSuiteRunListener.afterTestCase", "runner", "TestSuiteRunner", "context", "TestSuiteRunContext",
                "testRunner", "TestCaseRunner");
        addType("TestSuiteRunListener.afterRun", "runner", "TestSuiteRunner", "context", "TestSuiteRunContext");
        addType("ProjectRunListener.beforeRun", "runner", "ProjectRunner", "context", "ProjectRunContext");
        addType("ProjectRunListener.afterRun", "runner", "ProjectRunner", "context", "ProjectRunContext");
    }

    private final WsdlProjectPro project;

    public EventHandlersManager(WsdlProjectPro project) {
        this.project = project;
    }

    /**
     * Each handler's script sees the project and the log as well as the variables of its event.
     */
    private static void addType(String type, String... keywordsAndTypes) {
        Map<String, String> keywords = new LinkedHashMap<>();
        for (int i = 0; i < keywordsAndTypes.length; i += 2) {
            keywords.put(keywordsAndTypes[i], MODEL + keywordsAndTypes[i + 1]);
        }
        keywords.put("project", "com.eviware.soapui.impl.wsdl.WsdlProject");
        keywords.put("log", "org.apache.logging.log4j.Logger");
        KEYWORDS.put(type, keywords);
    }

    public static String[] getAvailableHandlerTypes() {
        return KEYWORDS.keySet().toArray(new String[0]);
    }

    public static String[] getHandlerKeywords(String type) {
        return KEYWORDS.getOrDefault(type, Map.of()).keySet().toArray(new String[0]);
    }

    public static String getHandlerKeywordType(String type, String keyword) {
        return KEYWORDS.getOrDefault(type, Map.of()).get(keyword);
    }

    @Override
    public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        project.runEventHandlers("TestRunListener.beforeRun", testRunner.getTestCase().getName(),
                Map.of("testRunner", testRunner, "context", runContext));
    }

    @Override
    public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep) {
        project.runEventHandlers("TestRunListener.beforeStep", testRunner.getTestCase().getName(),
                Map.of("testRunner", testRunner, "context", runContext, "testStep", testStep));
    }

    @Override
    public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
        project.runEventHandlers("TestRunListener.afterStep", testRunner.getTestCase().getName(),
                Map.of("testRunner", testRunner, "context", runContext, "testStepResult", result));
    }

    @Override
    public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        project.runEventHandlers("TestRunListener.afterRun", testRunner.getTestCase().getName(),
                Map.of("testRunner", testRunner, "context", runContext));
    }

    @Override
    public void beforeRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
        project.runEventHandlers("TestSuiteRunListener.beforeRun", testRunner.getTestSuite().getName(),
                Map.of("runner", testRunner, "context", runContext));
    }

    @Override
    public void afterRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
        project.runEventHandlers("TestSuiteRunListener.afterRun", testRunner.getTestSuite().getName(),
                Map.of("runner", testRunner, "context", runContext));
    }

    @Override
    public void beforeTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase) {
        project.runEventHandlers("TestSuiteRunListener.beforeTestCase", testRunner.getTestSuite().getName(),
                Map.of("runner", testRunner, "context", runContext, "testCase", testCase));
    }

    @Override
    public void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext,
                              TestCaseRunner testCaseRunner) {
        project.runEventHandlers("TestSuiteRunListener.afterTestCase", testRunner.getTestSuite().getName(),
                Map.of("runner", testRunner, "context", runContext, "testRunner", testCaseRunner));
    }

    @Override
    public void beforeRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
        project.runEventHandlers("ProjectRunListener.beforeRun", project.getName(),
                Map.of("runner", projectRunner, "context", runContext));
    }

    @Override
    public void afterRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
        project.runEventHandlers("ProjectRunListener.afterRun", project.getName(),
                Map.of("runner", projectRunner, "context", runContext));
    }
}
