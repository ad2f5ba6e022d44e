// Stand-in for the host platform's empty-state panel: a message with a button for each action below it.
package com.eviware.soapui.ui;

import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.FlowLayout;
import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageWithActionsPanel extends JPanel {
    /**
     * The action's button says the text given after it.
     */
    public MessageWithActionsPanel(String message, Action action, String actionText) {
        super(new GridBagLayout());
        JPanel content = new JPanel();
        content.setOpaque(false);
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        JLabel label = new JLabel(message);
        label.setAlignmentX(CENTER_ALIGNMENT);
        content.add(label);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.setOpaque(false);
        buttons.add(SBButtonBuilder.createSecondaryButton().setAction(action).setText(actionText).build());
        content.add(buttons);
        add(content);
    }
}
