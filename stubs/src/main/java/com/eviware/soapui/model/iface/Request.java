// Stand-in for the host platform's request model item.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;

public interface Request extends ModelItem, ApiConnection {
    @Override
    Operation getOperation();

    /**
     * A request that cannot be sent, e.g. for want of an endpoint.
     */
    class SubmitException extends Exception {
        public SubmitException(String message) {
            super(message);
        }
    }
}
