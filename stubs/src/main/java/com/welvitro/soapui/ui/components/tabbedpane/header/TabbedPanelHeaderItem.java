// Stand-in for the host platform's item of a tab header strip: a clickable title.
package com.welvitro.soapui.ui.components.tabbedpane.header;

import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class TabbedPanelHeaderItem {
    private final JLabel label;

    TabbedPanelHeaderItem(String title) {
        label = new JLabel(title);
        label.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public String getTitle() {
        return label.getText();
    }

    public JComponent getComponent() {
        return label;
    }
}
