// Stand-in for the host platform's task that runs in the background while a progress dialog shows.
package com.eviware.x.dialogs;

public interface Worker {
    Object construct(XProgressMonitor monitor);

    abstract class WorkerAdapter implements Worker {
    }
}
