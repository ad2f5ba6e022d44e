// Stand-in for the host platform's builder of the advice line of an empty-state panel.
package com.welvitro.soapui.ui.components.emptystatepanel.advicepanel;

import com.eviware.soapui.support.SBPanel;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AdvicePanelBuilder {
    private final JPanel panel = new SBPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));

    public AdvicePanelBuilder withLabel(String text) {
        panel.add(new JLabel(text));
        return this;
    }

    /**
     * A borderless button that runs the action, showing the hovered icon under the mouse.
     */
    public AdvicePanelBuilder withActionLabel(Action action, Icon icon, Icon hoveredIcon) {
        JButton button = new JButton(action);
        button.setHideActionText(true);
        button.setIcon(icon);
        button.setRolloverIcon(hoveredIcon);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        panel.add(button);
        return this;
    }

    public JPanel build() {
        return panel;
    }
}
