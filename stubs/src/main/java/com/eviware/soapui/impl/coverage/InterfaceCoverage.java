// Stand-in for the host platform's coverage of an API: the coverage of its operations.
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InterfaceCoverage<T extends Interface<?>> extends SumCoverage<T> {
    private final ProjectCoverage projectCoverage;
    private final Map<Operation, OperationCoverage> operationCoverages = new LinkedHashMap<>();

    public InterfaceCoverage(T iface, ProjectCoverage projectCoverage) {
        super(iface, iface instanceof RestService ? CoverageElementType.RESTSERVICE : CoverageElementType.INTERFACE);
        this.projectCoverage = projectCoverage;
    }

    public OperationCoverage getOperationCoverage(Operation operation) {
        return operationCoverages.computeIfAbsent(operation, op -> op instanceof RestResource resource
                ? new RestResourceCoverage(resource, projectCoverage)
                : op instanceof WsdlOperation wsdlOperation ? new WsdlOperationCoverage(wsdlOperation, projectCoverage)
                : new OperationCoverage(op, projectCoverage));
    }

    @Override
    protected List<? extends Coverage> getParts() {
        return getModelItem().getOperationList().stream().map(this::getOperationCoverage).toList();
    }
}
