// Stand-in for the host platform's coverage of a project's APIs: which operations, REST methods and message lines
// the test steps of a run called, and which of those calls passed their assertions. It is kept in the coverage
// registry under the name of the item it was made for (a test suite or test case) while that item's editor is
// open. Only a licensed edition measures coverage, and the stand-in licence manager never grants one.
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion.AssertionStatus;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.reporting.reports.coverage.ProjectCoverageRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ProjectCoverage extends SumCoverage<WsdlProject> {
    private final CoverageConfig coverageConfig;
    private final boolean initialized;
    private final Map<Interface<?>, InterfaceCoverage<?>> interfaceCoverages = new HashMap<>();
    private final Set<ModelItem> covered = new HashSet<>();
    private final Set<ModelItem> assertionCovered = new HashSet<>();

    public ProjectCoverage(WsdlProject project, CoverageConfig coverageConfig, boolean loadDefinitions) {
        super(project, CoverageElementType.PROJECT);
        this.coverageConfig = coverageConfig;
        this.initialized = loadDefinitions;
        ProjectCoverageRegistry.register(coverageConfig.getModelItem().getName(), this);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Counts a step result towards the coverage: a step that ran (passed or failed) covers the operation it
     * called; when it passed with all its assertions valid, the operation is assertion-covered too.
     */
    public void accumulateTestStep(TestStepResult result) {
        if (!(result.getTestStep() instanceof OperationTestStep step) || step.getOperation() == null
                || (result.getStatus() != TestStepStatus.OK && result.getStatus() != TestStepStatus.FAILED)) {
            return;
        }
        covered.add(step);
        covered.add(step.getOperation());
        if (result.getStatus() == TestStepStatus.OK && isAsserted(step)) {
            assertionCovered.add(step);
            assertionCovered.add(step.getOperation());
        }
    }

    /**
     * Counts an exchange that an HTTP monitor recorded towards the coverage of the operation it called.
     */
    public void accumulateMessageExchange(WsdlMonitorMessageExchange messageExchange) {
        covered.add(messageExchange.getOperation());
    }

    private static boolean isAsserted(OperationTestStep step) {
        RestTestRequest request = step instanceof RestTestRequestStep restStep ? restStep.getTestRequest() : null;
        return request != null && request.getAssertionStatus() == AssertionStatus.VALID;
    }

    public boolean isCovered(ModelItem element) {
        return covered.contains(element);
    }

    public boolean isAssertionCovered(ModelItem element) {
        return assertionCovered.contains(element);
    }

    public InterfaceCoverage<?> getInterfaceCoverage(Interface<?> iface) {
        return interfaceCoverages.computeIfAbsent(iface, i -> new InterfaceCoverage<>(i, this));
    }

    @Override
    protected List<? extends Coverage> getParts() {
        return getModelItem().getInterfaceList().stream().map(iface -> getInterfaceCoverage(iface)).toList();
    }

    public Coverage getTestSuiteCoverage(TestSuite testSuite) {
        return new SumCoverage<>(testSuite, CoverageElementType.TESTSUITE) {
            @Override
            protected List<? extends Coverage> getParts() {
                return testSuite.getTestCaseList().stream().map(ProjectCoverage.this::getTestCaseCoverage).toList();
            }
        };
    }

    public Coverage getTestCaseCoverage(TestCase testCase) {
        return new SumCoverage<>(testCase, CoverageElementType.TESTCASE) {
            @Override
            protected List<? extends Coverage> getParts() {
                return testCase.getTestStepList().stream().filter(OperationTestStep.class::isInstance)
                        .map(step -> getTestStepCoverage((OperationTestStep) step)).filter(Objects::nonNull).toList();
            }
        };
    }

    /**
     * The coverage of the one call a step makes; null when the step's operation is not in the project.
     */
    public Coverage getTestStepCoverage(OperationTestStep testStep) {
        Operation operation = testStep.getOperation();
        if (operation == null) {
            return null;
        }
        CoverageElementType type = operation instanceof RestMethod ? CoverageElementType.RESTREQUEST
                : CoverageElementType.REQUEST;
        return new Coverage() {
            @Override
            public int getElementCount() {
                return 1;
            }

            @Override
            public int getCoverageCount() {
                return isCovered(testStep) ? 1 : 0;
            }

            @Override
            public int getAssertionCoverageCount() {
                return isAssertionCovered(testStep) ? 1 : 0;
            }

            @Override
            public TestStep getModelItem() {
                return testStep;
            }

            @Override
            public CoverageElementType getType() {
                return type;
            }
        };
    }

    public void clear() {
        covered.clear();
        assertionCovered.clear();
    }

    public void release() {
        clear();
        ProjectCoverageRegistry.unregister(coverageConfig.getModelItem().getName(), this);
    }
}
