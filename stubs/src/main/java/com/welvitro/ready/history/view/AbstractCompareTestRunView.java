// Stand-in for the host platform's Compare view of recorded runs (the stand-in records none).
package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.SBPanel;

public abstract class AbstractCompareTestRunView extends SBPanel implements Releasable {
    protected SelectableTestRunPanel selectableTestRunPanel;

    public abstract TestRun getCurrentBaseline();

    public abstract void setTransactionLogActive(boolean active);
}
