// Stand-in for the host platform's coverage of a project's API definitions; only a licensed edition measures
// coverage, and the stand-in licence manager never grants one.
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlProject;

public class ProjectCoverage {
    private final WsdlProject project;
    private final CoverageConfig coverageConfig;

    public ProjectCoverage(WsdlProject project, CoverageConfig coverageConfig, boolean loadDefinitions) {
        this.project = project;
        this.coverageConfig = coverageConfig;
    }
}
