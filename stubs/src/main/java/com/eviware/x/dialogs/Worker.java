// Stand-in for the host platform's background task run under a progress dialog.
package com.eviware.x.dialogs;

public interface Worker {
    Object construct(XProgressMonitor monitor);

    void finished();

    boolean onCancel();

    class WorkerAdapter implements Worker {
        @Override
        public Object construct(XProgressMonitor monitor) {
            return null;
        }

        @Override
        public void finished() {
        }

        @Override
        public boolean onCancel() {
            return false;
        }
    }
}
