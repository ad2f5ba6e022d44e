// Stand-in for the host platform's Test On Demand tab: the remote test locations and the embedded browser are an
// outside service, so the tab says that it is not available.
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.BorderLayout;

import javax.swing.SwingConstants;

public class ProTestOnDemandPanel extends TestOnDemandPanel {
    private final SBLabel label;

    public ProTestOnDemandPanel(WsdlTestCase testCase) {
        label = SBLabelFactory.createDefaultLabelNoUppercase("").build();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        add(label, BorderLayout.CENTER);
    }

    @Override
    public void ensureBrowserIsInitialized() {
        label.setText("Test On Demand is not available: no remote test locations are reachable");
    }

    @Override
    public void initializeLocationsCache() {
    }
}
