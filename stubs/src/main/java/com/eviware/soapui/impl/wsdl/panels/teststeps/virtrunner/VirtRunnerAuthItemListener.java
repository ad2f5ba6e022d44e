// Stand-in for the host platform's listener of a Virt Runner step's profile choice: the chosen profile becomes the
// step's, and the editor lists the virtual services again with its credentials.
package com.eviware.soapui.impl.wsdl.panels.teststeps.virtrunner;

import com.eviware.soapui.impl.support.TestStepAuthProfilesComboBoxModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.VirtRunnerTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class VirtRunnerAuthItemListener implements ItemListener {
    private VirtRunnerTestStep testStep;
    private VirtRunnerTestStepDesktopPanel panel;

    public VirtRunnerAuthItemListener(VirtRunnerTestStep testStep, VirtRunnerTestStepDesktopPanel panel) {
        this.testStep = testStep;
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED || testStep == null) {
            return;
        }
        Object item = e.getItem();
        testStep.setAuthProfile(TestStepAuthProfilesComboBoxModel.NO_AUTHORIZATION.equals(item) ? null : String.valueOf(item));
        panel.updateVirtsList();
    }

    public void release() {
        testStep = null;
        panel = null;
    }
}
