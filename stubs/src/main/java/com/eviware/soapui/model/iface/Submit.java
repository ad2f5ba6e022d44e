// Stand-in for the host platform's running or finished submit of a request.
package com.eviware.soapui.model.iface;

public interface Submit {
    enum Status {
        INITIALIZED, RUNNING, CANCELED, FINISHED, ERROR
    }

    Request getRequest();

    Status getStatus();

    SubmitContext getSubmitContext();

    /**
     * The response, or null while the submit runs or when it failed.
     */
    Response getResponse();

    void cancel();

    Status waitUntilFinished();

    /**
     * Why the submit failed; null unless its status is ERROR.
     */
    Exception getError();
}
