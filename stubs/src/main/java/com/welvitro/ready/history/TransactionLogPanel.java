// Stand-in for the host platform's contract of an editor that shows a recorded run in its transaction log.
package com.welvitro.ready.history;

import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;

public interface TransactionLogPanel {
    void showTransactionLog(TestRun testRun, ModelItem modelItem);
}
