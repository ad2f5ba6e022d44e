// Stand-in for the host platform's coverage of an operation's request message.
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.iface.Operation;

public class RequestCoverage extends MessageCoverage {
    public RequestCoverage(Operation operation, ProjectCoverage projectCoverage) {
        super(operation, projectCoverage, operation.createRequest(true), CoverageElementType.REQUEST);
    }
}
