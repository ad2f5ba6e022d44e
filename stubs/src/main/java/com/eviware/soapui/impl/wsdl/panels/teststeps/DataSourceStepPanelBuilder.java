// Stand-in for the host platform's panel builder of the Data Source step: its editor on the desktop.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class DataSourceStepPanelBuilder implements PanelBuilder<WsdlDataSourceTestStep> {
    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(WsdlDataSourceTestStep dataSourceStep) {
        return new DataSourceDesktopPanel(dataSourceStep);
    }
}
