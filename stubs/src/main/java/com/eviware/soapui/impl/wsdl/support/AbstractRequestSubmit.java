// Stand-in for the host platform's base of a request's submit: it sends in its own thread or the caller's, tells the
// request's submit listeners before and after, and keeps its status, error and response.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;

import java.util.concurrent.CountDownLatch;

public abstract class AbstractRequestSubmit<T extends Response> implements Submit, Runnable {
    private final Request request;
    private final SubmitContext context;
    private final SubmitListener[] listeners;
    private final CountDownLatch finished = new CountDownLatch(1);
    private volatile Status status = Status.INITIALIZED;
    private volatile T response;
    private volatile Exception error;

    protected AbstractRequestSubmit(Request request, SubmitContext context, SubmitListener[] listeners) {
        this.request = request;
        this.context = context;
        this.listeners = listeners;
    }

    /**
     * Sends in a thread of its own.
     */
    public void start() {
        Thread thread = new Thread(this, "Submit of " + request.getName());
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Sends; a listener that vetoes cancels the submit, and a failure other than a cancel is its error.
     */
    @Override
    public void run() {
        try {
            for (SubmitListener listener : listeners) {
                if (!listener.beforeSubmit(this, context)) {
                    status = Status.CANCELED;
                    return;
                }
            }
            status = Status.RUNNING;
            T sent = send();
            if (status == Status.RUNNING) {
                response = sent;
                received(sent);
                status = Status.FINISHED;
            }
        } catch (Exception e) {
            if (status != Status.CANCELED) {
                error = e;
                status = Status.ERROR;
            }
        } finally {
            for (SubmitListener listener : listeners) {
                listener.afterSubmit(this, context);
            }
            finished.countDown();
        }
    }

    /**
     * Sends the request and waits for its response.
     */
    protected abstract T send() throws Exception;

    /**
     * Called with the response of a submit that was not cancelled, before it finishes.
     */
    protected void received(T response) {
    }

    /**
     * Stops the sending in progress, if any.
     */
    protected abstract void abort();

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public SubmitContext getSubmitContext() {
        return context;
    }

    @Override
    public T getResponse() {
        return response;
    }

    @Override
    public void cancel() {
        if (status == Status.INITIALIZED || status == Status.RUNNING) {
            status = Status.CANCELED;
            abort();
        }
    }

    @Override
    public Status waitUntilFinished() {
        try {
            finished.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return status;
    }

    @Override
    public Exception getError() {
        return error;
    }
}
