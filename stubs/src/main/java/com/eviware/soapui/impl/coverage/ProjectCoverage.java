// Stand-in for the host platform's coverage of a project's API definitions; only a licensed edition measures
// coverage, and the stand-in licence manager never grants one.
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.ArrayList;
import java.util.List;

public class ProjectCoverage {
    private final WsdlProject project;
    private final CoverageConfig coverageConfig;
    private final List<TestStepResult> results = new ArrayList<>();

    public ProjectCoverage(WsdlProject project, CoverageConfig coverageConfig, boolean loadDefinitions) {
        this.project = project;
        this.coverageConfig = coverageConfig;
    }

    /**
     * Counts a step result towards the coverage of the project's definitions.
     */
    public void accumulateTestStep(TestStepResult result) {
        results.add(result);
    }

    public void clear() {
        results.clear();
    }

    public void release() {
        results.clear();
    }
}
