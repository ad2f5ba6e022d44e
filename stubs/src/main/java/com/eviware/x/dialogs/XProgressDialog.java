// Stand-in for the host platform's progress dialog contract.
package com.eviware.x.dialogs;

public interface XProgressDialog {
    void run(Worker worker) throws Exception;
}
