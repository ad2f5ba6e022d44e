// Stand-in for the host platform's action that opens the editor of the API method an API Connection step calls.
package com.eviware.soapui.impl.multiconfiguration.panels.actions;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowEditorAction extends AbstractAction implements Releasable {
    private WsdlTestStep testStep;

    public ShowEditorAction(WsdlTestStep testStep) {
        this.testStep = testStep;
    }

    /**
     * A step whose method is gone from the project shows why nothing opens.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Operation operation = testStep instanceof ProMultiConfigurationTestStep step ? step.getOperation() : null;
        if (operation == null) {
            UISupport.showErrorMessage("The API method of [" + testStep.getName() + "] is not in the project");
            return;
        }
        UISupport.showDesktopPanel(operation);
    }

    @Override
    public void release() {
        testStep = null;
    }
}
