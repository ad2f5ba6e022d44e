// Stand-in for the host platform's coverage of an operation: hit when a test step called it.
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.iface.Operation;

public class OperationCoverage implements Coverage {
    private final Operation operation;
    protected final ProjectCoverage projectCoverage;

    public OperationCoverage(Operation operation, ProjectCoverage projectCoverage) {
        this.operation = operation;
        this.projectCoverage = projectCoverage;
    }

    @Override
    public int getElementCount() {
        return 1;
    }

    @Override
    public int getCoverageCount() {
        return projectCoverage.isCovered(operation) ? 1 : 0;
    }

    @Override
    public int getAssertionCoverageCount() {
        return projectCoverage.isAssertionCovered(operation) ? 1 : 0;
    }

    @Override
    public Operation getModelItem() {
        return operation;
    }

    @Override
    public CoverageElementType getType() {
        return CoverageElementType.OPERATION;
    }
}
