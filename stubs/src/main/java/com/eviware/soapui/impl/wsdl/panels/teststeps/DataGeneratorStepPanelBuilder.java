// Stand-in for the host platform's panel builder of the DataGen step: its editor on the desktop.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class DataGeneratorStepPanelBuilder implements PanelBuilder<WsdlDataGeneratorTestStep> {
    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(WsdlDataGeneratorTestStep dataGeneratorStep) {
        return new DataGeneratorDesktopPanel(dataGeneratorStep);
    }
}
