// Stand-in for the host platform's coverage of a SOAP operation: the lines of its request and response messages
// (one-way operations have no response).
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlOperation;

import java.util.ArrayList;
import java.util.List;

public class WsdlOperationCoverage extends OperationCoverage {
    private final RequestCoverage requestCoverage;
    private final ResponseCoverage responseCoverage;

    public WsdlOperationCoverage(WsdlOperation operation, ProjectCoverage projectCoverage) {
        super(operation, projectCoverage);
        requestCoverage = new RequestCoverage(operation, projectCoverage);
        responseCoverage = operation.isUnidirectional() ? null : new ResponseCoverage(operation, projectCoverage);
    }

    public RequestCoverage getRequestCoverage() {
        return requestCoverage;
    }

    public ResponseCoverage getResponseCoverage() {
        return responseCoverage;
    }

    private List<Coverage> messages() {
        List<Coverage> messages = new ArrayList<>(List.of(requestCoverage));
        if (responseCoverage != null) {
            messages.add(responseCoverage);
        }
        return messages;
    }

    @Override
    public int getElementCount() {
        return messages().stream().mapToInt(Coverage::getElementCount).sum();
    }

    @Override
    public int getCoverageCount() {
        return messages().stream().mapToInt(Coverage::getCoverageCount).sum();
    }

    @Override
    public int getAssertionCoverageCount() {
        return messages().stream().mapToInt(Coverage::getAssertionCoverageCount).sum();
    }
}
