// Stand-in for the host platform's call-to-action panel that only tells, in a title and a description line, what the
// view will show.
package com.eviware.soapui.ui;

import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import net.miginfocom.swing.MigLayout;

public class StaticTextCallToActionPanel extends SBPanel {
    public StaticTextCallToActionPanel(String message, String description) {
        super(new MigLayout("wrap, align center center", "[center]"));
        add(SBLabelFactory.createBoldLabel(message).build());
        add(SBLabelFactory.createDefaultLabelNoUppercase(description).build());
    }
}
