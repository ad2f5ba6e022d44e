// Stand-in for the host platform's listener of the submits of a request.
package com.eviware.soapui.model.iface;

public interface SubmitListener {
    /**
     * Called before the request is sent; false cancels the submit.
     */
    boolean beforeSubmit(Submit submit, SubmitContext context);

    void afterSubmit(Submit submit, SubmitContext context);
}
