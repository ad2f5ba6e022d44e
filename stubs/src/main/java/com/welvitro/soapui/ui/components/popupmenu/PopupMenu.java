// Stand-in for the host platform's flyout: a pop-up whose content panel the caller fills; pressing one of
// its buttons closes it.
package com.welvitro.soapui.ui.components.popupmenu;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class PopupMenu extends JPopupMenu {
    private final JPanel contentPanel = new JPanel();

    public PopupMenu() {
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        add(contentPanel);
    }

    public JComponent getContentPanel() {
        return contentPanel;
    }

    /**
     * Sizes the pop-up to its filled content.
     */
    public void repack() {
        for (Component component : contentPanel.getComponents()) {
            if (component instanceof AbstractButton button) {
                button.addActionListener(e -> setVisible(false));
            }
        }
        pack();
    }
}
