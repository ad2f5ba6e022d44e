// Stand-in for the host platform's progress callback handed to a worker.
package com.eviware.x.dialogs;

public interface XProgressMonitor {
    void setProgress(int value, String message);
}
