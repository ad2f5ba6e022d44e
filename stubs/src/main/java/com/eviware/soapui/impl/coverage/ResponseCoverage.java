// Stand-in for the host platform's coverage of an operation's response message; the operations of this build
// declare no faults.
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.iface.Operation;

import java.util.List;

public class ResponseCoverage extends MessageCoverage {
    public ResponseCoverage(Operation operation, ProjectCoverage projectCoverage) {
        super(operation, projectCoverage, operation.createResponse(true), CoverageElementType.RESPONSE);
    }

    public List<String> getFaultNames() {
        return List.of();
    }

    public XmlDocumentCoverage getFaultCoverageForPart(String faultName) {
        return null;
    }
}
