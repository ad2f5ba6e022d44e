// Stand-in for the host platform's panel builder of the Data Sink step: its editor on the desktop.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class DataSinkStepPanelBuilder implements PanelBuilder<WsdlDataSinkTestStep> {
    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(WsdlDataSinkTestStep dataSinkStep) {
        return new DataSinkDesktopPanel(dataSinkStep);
    }
}
