// Stand-in for the host platform's list of recorded runs of a project (the stand-in records none).
package com.welvitro.ready.history.view;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.SBPanel;

public abstract class TestRunHistoryView extends SBPanel implements Releasable {
}
