// Stand-in for the host platform's contract of a licensed dispatcher: its editor offers a trial when unlicensed.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.welvitro.ready.license.ui.action.StartTrialAction;

import javax.swing.JComponent;

public interface ProMockOperationDispatcher {
    JComponent getEditorComponent(StartTrialAction startTrialAction);
}
