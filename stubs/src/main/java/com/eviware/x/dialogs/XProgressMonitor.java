// Stand-in for the host platform's progress reporting handed to a background worker.
package com.eviware.x.dialogs;

public interface XProgressMonitor {
    void setProgress(int value, String text);
}
