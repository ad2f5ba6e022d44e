// Stand-in for the host platform's design-kit vertical tab: a title beside the inspector area, marked when selected.
package com.welvitro.ready.ui.components.designkit.tabs;

import com.welvitro.ready.ui.style.GlobalStyles;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class LeftSBTabComponent extends JLabel {
    private boolean selected;

    public LeftSBTabComponent(String title, String description) {
        super(title);
        setToolTipText(description);
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    }

    public void setTitle(String title) {
        setText(title);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        setOpaque(selected);
        setBackground(GlobalStyles.Common.BACKGROUND_SELECTED_COLOR);
        repaint();
    }
}
