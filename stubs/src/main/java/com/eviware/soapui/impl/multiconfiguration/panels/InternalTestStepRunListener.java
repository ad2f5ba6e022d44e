// Stand-in for the host platform's listener of an API Connection step's runs that its open editor keeps: the
// messages of each run go to the editor's request log.
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class InternalTestStepRunListener implements Releasable {
    private MultiConfigurationTestStepDesktopPanel desktopPanel;

    public InternalTestStepRunListener(MultiConfigurationTestStepDesktopPanel desktopPanel) {
        this.desktopPanel = desktopPanel;
    }

    public void afterRun(TestStepResult result) {
        MultiConfigurationTestStepDesktopPanel panel = desktopPanel;
        if (panel != null) {
            panel.logMessagesFromResult(result);
        }
    }

    @Override
    public void release() {
        desktopPanel = null;
    }
}
