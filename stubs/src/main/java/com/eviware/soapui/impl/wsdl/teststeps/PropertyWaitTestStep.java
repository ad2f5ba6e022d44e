// Stand-in for the host platform's Property Wait step: it waits until a property of a project, test suite,
// virtual service, the global or system properties, the environment or a property expansion meets a condition.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.PropertyWaitStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.panels.teststeps.PropertyWaitTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.Objects;
import java.util.function.BiPredicate;

public class PropertyWaitTestStep extends WsdlTestStep {
    public static final String TYPE = "propertyWait";

    public enum CompareMethod {
        EQUALS("Equals", Objects::equals),
        NOT_EQUALS("Not equals", (value, expected) -> !Objects.equals(value, expected)),
        CONTAINS("Contains", (value, expected) -> value != null && value.contains(expected)),
        NOT_CONTAINS("Does not contain", (value, expected) -> value == null || !value.contains(expected)),
        MATCHES("Matches regex", (value, expected) -> value != null && value.matches(expected)),
        EXISTS("Exists", (value, expected) -> value != null);

        private final String name;
        private final BiPredicate<String, String> test;

        CompareMethod(String name, BiPredicate<String, String> test) {
            this.name = name;
            this.test = test;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum TimeoutMeasure {
        MILLISECONDS("Milliseconds", 1), SECONDS("Seconds", 1000), MINUTES("Minutes", 60_000);

        private final String name;
        private final int millis;

        TimeoutMeasure(String name, int millis) {
            this.name = name;
            this.millis = millis;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private PropertyWaitStepConfig stepConfig;
    /**
     * Counts the changes of where the property is read from; its editor lists the properties anew on each.
     */
    private int generation;

    public PropertyWaitTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config);
        stepConfig = (PropertyWaitStepConfig) typedConfig(PropertyWaitStepConfig.type);
    }

    /**
     * A moved step keeps the moved config.
     */
    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        stepConfig = (PropertyWaitStepConfig) typedConfig(PropertyWaitStepConfig.type);
    }

    public String getScope() {
        return text(stepConfig.getScope());
    }

    public void setScope(String scope) {
        boolean changed = !getScope().equals(text(scope));
        stepConfig.setScope(scope);
        if (changed) {
            nextGeneration();
        }
    }

    public String getProjectName() {
        return text(stepConfig.getProjectName());
    }

    public void setProjectName(String projectName) {
        boolean changed = !getProjectName().equals(text(projectName));
        stepConfig.setProjectName(projectName);
        if (changed) {
            nextGeneration();
        }
    }

    public String getTestSuiteName() {
        return text(stepConfig.getTestSuiteName());
    }

    public void setTestSuiteName(String testSuiteName) {
        boolean changed = !getTestSuiteName().equals(text(testSuiteName));
        stepConfig.setTestSuiteName(testSuiteName);
        if (changed) {
            nextGeneration();
        }
    }

    public String getMockServiceName() {
        return text(stepConfig.getMockServiceName());
    }

    public void setMockServiceName(String mockServiceName) {
        boolean changed = !getMockServiceName().equals(text(mockServiceName));
        stepConfig.setMockServiceName(mockServiceName);
        if (changed) {
            nextGeneration();
        }
    }

    public String getMockOperationName() {
        return text(stepConfig.getMockOperationName());
    }

    public void setMockOperationName(String mockOperationName) {
        boolean changed = !getMockOperationName().equals(text(mockOperationName));
        stepConfig.setMockOperationName(mockOperationName);
        if (changed) {
            nextGeneration();
        }
    }

    public String getMockResponseName() {
        return text(stepConfig.getMockResponseName());
    }

    public void setMockResponseName(String mockResponseName) {
        boolean changed = !getMockResponseName().equals(text(mockResponseName));
        stepConfig.setMockResponseName(mockResponseName);
        if (changed) {
            nextGeneration();
        }
    }

    public String getPropertyName() {
        return text(stepConfig.getPropertyName());
    }

    public void setPropertyName(String propertyName) {
        stepConfig.setPropertyName(propertyName);
    }

    public String getCompareMethodName() {
        return stepConfig.getCompareMethod() == null ? CompareMethod.EQUALS.toString() : stepConfig.getCompareMethod();
    }

    public void setCompareMethodName(String compareMethodName) {
        stepConfig.setCompareMethod(compareMethodName);
    }

    public String getValueToCompare() {
        return text(stepConfig.getValueToCompare());
    }

    public void setValueToCompare(String valueToCompare) {
        stepConfig.setValueToCompare(valueToCompare);
    }

    /**
     * The timeout in the unit of the timeout measure.
     */
    public int getTimeout() {
        return stepConfig.getTimeout();
    }

    public void setTimeout(int timeout) {
        stepConfig.setTimeout(timeout);
    }

    public String getTimeoutMeasureName() {
        return stepConfig.getTimeoutMeasure() == null ? TimeoutMeasure.SECONDS.toString()
                : stepConfig.getTimeoutMeasure();
    }

    public void setTimeoutMeasureName(String timeoutMeasureName) {
        stepConfig.setTimeoutMeasure(timeoutMeasureName);
    }

    public int getMaxTimeout() {
        return Integer.MAX_VALUE / measure().millis;
    }

    /**
     * Reads the property every 50 ms until its value meets the condition against the (expanded) value to compare;
     * fails when the timeout passes first.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        CompareMethod method = compareMethod();
        String expected = PropertyExpander.expandProperties(context, getValueToCompare());
        String[] value = new String[1];
        TestStepResult.TestStepStatus status = waitUntil(
                () -> method.test.test(value[0] = readProperty(context), expected),
                (long) getTimeout() * measure().millis);
        if (status == TestStepResult.TestStepStatus.OK) {
            result.addMessage("[" + getPropertyName() + "] = [" + value[0] + "]");
        } else if (status == TestStepResult.TestStepStatus.FAILED) {
            result.addMessage("[" + getPropertyName() + "] = [" + value[0] + "] did not meet [" + method + " "
                    + expected + "] within " + getTimeout() + " " + measure());
        }
        result.setStatus(status);
        result.stopTimer();
        return result;
    }

    @Override
    public boolean cancel() {
        return cancelWait();
    }

    private String readProperty(TestCaseRunContext context) {
        String scope = getScope();
        String name = getPropertyName();
        if (scope.matches(PropertyWaitTestStepDesktopPanel.USER_DEFINED_PROPERTIES_PATTERN)) {
            return PropertyExpander.expandProperties(context, name);
        } else if (scope.equals(PropertyWaitTestStepDesktopPanel.SYSTEM_PROPERTIES)) {
            return System.getProperty(name);
        } else if (scope.equals(PropertyWaitTestStepDesktopPanel.ENVIRONMENT_PROPERTIES)) {
            return System.getenv(name);
        } else if (scope.equals(PropertyWaitTestStepDesktopPanel.GLOBAL_PROPERTIES)) {
            return PropertyExpansionUtils.getGlobalProperties().getPropertyValue(name);
        }
        Project project = getProjectName().isEmpty() ? getProject()
                : getProject().getWorkspace().getProjectByName(getProjectName());
        TestPropertyHolder holder = project == null ? null
                : scope.equals(PropertyWaitTestStepDesktopPanel.CURRENT_PROJECT_PROPERTIES) ? (TestPropertyHolder) project
                : scope.equals(PropertyWaitTestStepDesktopPanel.TEST_SUITE_PROPERTIES)
                        ? project.getTestSuiteByName(getTestSuiteName())
                : scope.equals(PropertyWaitTestStepDesktopPanel.MOCK_SERVICES_PROPERTIES) ? mockPropertyHolder(project)
                : null;
        return holder == null ? null : holder.getPropertyValue(name);
    }

    /**
     * The virtual response's properties when the step names one, else its virtual service's.
     */
    private TestPropertyHolder mockPropertyHolder(Project project) {
        GenericMockService mockService = project.getMockServiceByName(getMockServiceName());
        MockOperation mockOperation = mockService == null ? null : mockService.getMockOperationByName(getMockOperationName());
        Object mockResponse = mockOperation == null ? null : mockOperation.getMockResponseByName(getMockResponseName());
        return mockResponse instanceof TestPropertyHolder holder ? holder : (TestPropertyHolder) mockService;
    }

    private void nextGeneration() {
        int old = generation++;
        notifyPropertyChanged("generation", old, generation);
    }

    private CompareMethod compareMethod() {
        for (CompareMethod method : CompareMethod.values()) {
            if (method.toString().equals(getCompareMethodName())) {
                return method;
            }
        }
        return CompareMethod.EQUALS;
    }

    private TimeoutMeasure measure() {
        for (TimeoutMeasure measure : TimeoutMeasure.values()) {
            if (measure.toString().equals(getTimeoutMeasureName())) {
                return measure;
            }
        }
        return TimeoutMeasure.SECONDS;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
