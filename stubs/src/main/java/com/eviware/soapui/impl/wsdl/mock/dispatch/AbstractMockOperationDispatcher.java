// Stand-in for the host platform's base of the dispatchers that choose a virtual operation's response.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;

public abstract class AbstractMockOperationDispatcher<Request extends GenericMockRequest, Response extends GenericMockResponse> {
    private final MockOperation mockOperation;

    protected AbstractMockOperationDispatcher(MockOperation mockOperation) {
        this.mockOperation = mockOperation;
    }

    public MockOperation getMockOperation() {
        return mockOperation;
    }

    /**
     * The response for the request; null when none applies.
     */
    public abstract GenericMockResponse selectMockResponse(GenericMockRequest request, MockResult result)
            throws DispatchException;

    public void release() {
    }

    /**
     * Drops the editor built for the dispatcher, so that the next request for it builds a new one.
     */
    public void releaseEditorComponent() {
    }
}
