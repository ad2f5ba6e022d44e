// Stand-in for the host platform's flyout: a pop-up whose content panel the caller fills; pressing one of
// its buttons closes it, and it closes as a pop-up menu does.
package com.welvitro.soapui.ui.components.popupmenu;

import com.eviware.soapui.support.UISupport;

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

    /**
     * Shown at a location without an invoker, the pop-up takes the main window as its invoker, so that Escape, a
     * click elsewhere or another menu closes it.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible && getInvoker() == null) {
            setInvoker(UISupport.getMainFrame());
        }
        super.setVisible(visible);
    }
}
