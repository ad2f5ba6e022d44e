// Stand-in for the host platform's listener of the submits of an API Connection step's REST request, which hands them
// to the step's editor.
package com.eviware.soapui.impl.multiconfiguration.panels.rest;

import com.eviware.soapui.impl.multiconfiguration.panels.MultiConfigurationTestStepDesktopPanel;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;

public class RestSubmitListener implements SubmitListener {
    private final MultiConfigurationTestStepDesktopPanel desktopPanel;

    public RestSubmitListener(MultiConfigurationTestStepDesktopPanel desktopPanel) {
        this.desktopPanel = desktopPanel;
    }

    @Override
    public boolean beforeSubmit(Submit submit, SubmitContext context) {
        return desktopPanel.beforeRestSubmit(submit);
    }

    @Override
    public void afterSubmit(Submit submit, SubmitContext context) {
        desktopPanel.afterRestSubmit(submit);
    }
}
