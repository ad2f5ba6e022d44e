// Stand-in for the host platform's toggle switch: a toggle button painted by SBToggleUI as a pill with
// a sliding circle, an optional info icon that opens a URL, and a hover state.
package com.welvitro.ready.ui.components.designkit.toggle;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class SBToggle extends JToggleButton {
    private final ToggleSize toggleSize;
    private final Icon infoIcon;
    private final String infoUrl;
    private boolean hovered;

    public SBToggle(String text, ToggleSize toggleSize, Icon infoIcon, String infoUrl) {
        super(text);
        this.toggleSize = toggleSize;
        this.infoIcon = infoIcon;
        this.infoUrl = infoUrl;
        setOpaque(false);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                hovered = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hovered = false;
                repaint();
            }
        });
    }

    @Override
    public void updateUI() {
        setUI(new SBToggleUI());
    }

    public ToggleSize getToggleSize() {
        return toggleSize;
    }

    public Icon getInfoIcon() {
        return infoIcon;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public boolean isHovered() {
        return hovered;
    }
}
