// Stand-in for the host platform's test step that calls an operation of one of its project's APIs.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.Operation;

public interface OperationTestStep extends TestStep {
    /**
     * The operation the step calls; null when it is not in the project.
     */
    Operation getOperation();
}
