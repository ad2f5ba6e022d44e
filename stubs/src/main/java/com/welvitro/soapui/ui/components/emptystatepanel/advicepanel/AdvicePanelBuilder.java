// Stand-in for the host platform's builder of the advice line of an empty-state panel.
package com.welvitro.soapui.ui.components.emptystatepanel.advicepanel;

import com.eviware.soapui.support.SBPanel;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AdvicePanelBuilder {
    private final JPanel panel = new SBPanel(new MigLayout("ins 0, gap 4 0, align center"));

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

    /**
     * A label placed as the constraint says, such as the last of its line.
     */
    public AdvicePanelBuilder withConstrainedLabel(String text, LabelConstraint constraint) {
        panel.add(new JLabel(text), constraint.getLayoutConstraint());
        return this;
    }

    public JPanel build() {
        return panel;
    }
}
