// Stand-in for the host platform's factory of one kind of dispatcher for virtual operations.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.model.mock.MockOperation;

public interface MockOperationDispatchFactory {
    AbstractMockOperationDispatcher build(MockOperation mockOperation);
}
