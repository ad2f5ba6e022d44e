// Stand-in for the host platform's builder of the advice line of an empty-state panel.
package com.welvitro.soapui.ui.components.emptystatepanel.advicepanel;

import com.eviware.soapui.support.SBPanel;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AdvicePanelBuilder {
    private final JPanel panel = new SBPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));

    public AdvicePanelBuilder withLabel(String text) {
        panel.add(new JLabel(text));
        return this;
    }

    public JPanel build() {
        return panel;
    }
}
