// Stand-in for the host platform's placeholder of the Compare and History tabs while test history is off.
package com.welvitro.ready.history.view;

import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.BorderLayout;

import javax.swing.SwingConstants;

public class TestRunHistoryDisabledView extends SBPanel {
    public TestRunHistoryDisabledView() {
        super(new BorderLayout());
        SBLabel label = SBLabelFactory.createDefaultLabelNoUppercase("Test history is turned off").build();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        add(label, BorderLayout.CENTER);
    }
}
