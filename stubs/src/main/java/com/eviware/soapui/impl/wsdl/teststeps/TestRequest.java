// Stand-in for the host platform's request of a request test step, which holds the step's assertions and its last
// response, and is submitted with its submit listeners told.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MissedEndpointException;

public interface TestRequest extends Assertable, ModelItem {
    Response getResponse();

    /**
     * A request type that is not sent has no submits: its listeners hear nothing and a submit is refused.
     */
    default void addSubmitListener(SubmitListener listener) {
    }

    default void removeSubmitListener(SubmitListener listener) {
    }

    /**
     * A request without a usable endpoint is refused with the endpoint exceptions.
     */
    default Submit submit(SubmitContext context, boolean async)
            throws Request.SubmitException, MissedEndpointException, IncorrectEndpointException {
        throw new Request.SubmitException("[" + getName() + "] is not sent on its own");
    }
}
