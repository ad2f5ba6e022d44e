// Stand-in for the host platform's progress dialog that also keeps what its worker returned.
package com.eviware.soapui.support.components;

import com.eviware.x.dialogs.Worker;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class ProgressDialogWithResult extends ProgressDialog {
    private Object result;

    public ProgressDialogWithResult(String title, String description, int length, String initialValue) {
        super(title, description, length, initialValue, false);
        progressBar.setIndeterminate(length == 0);
    }

    /**
     * Returns once the worker is done; a worker that failed leaves no result.
     */
    @Override
    public void run(Worker worker) {
        result = null;
        run(new SwingWorker<Object, Void>() {
            @Override
            protected Object doInBackground() {
                return worker.construct(ProgressDialogWithResult.this);
            }

            @Override
            protected void done() {
                try {
                    result = get();
                } catch (InterruptedException | ExecutionException e) {
                    result = null;
                }
                worker.finished();
                dispose();
            }
        });
    }

    public Object getResult() {
        return result;
    }
}
