// Stand-in for the host platform's panel that collapses to its toolbar: a toggle button and an optional title above
// the content.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.SBPanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

public class JCollapsiblePanel extends SBPanel {
    private final JXToolBar toolbar = new JXToolBar();
    private final JToggleButton toggleButton = new JToggleButton("-", true);
    private JComponent contentPanel;

    public JCollapsiblePanel(JComponent contentPanel, String title) {
        super(new BorderLayout());
        toggleButton.setToolTipText("Collapse or expand");
        toggleButton.addActionListener(e -> setExpanded(toggleButton.isSelected()));
        toolbar.addFixed(toggleButton);
        if (title != null) {
            toolbar.addSpace(3);
            toolbar.addFixed(new JLabel(title));
        }
        add(toolbar, BorderLayout.NORTH);
        setContentPanel(contentPanel);
    }

    public JXToolBar getToolbar() {
        return toolbar;
    }

    public JComponent getContentPanel() {
        return contentPanel;
    }

    public void setContentPanel(JComponent contentPanel) {
        if (this.contentPanel != null) {
            remove(this.contentPanel);
        }
        this.contentPanel = contentPanel;
        add(contentPanel, BorderLayout.CENTER);
        contentPanel.setVisible(toggleButton.isSelected());
        revalidate();
    }

    public boolean isExpanded() {
        return toggleButton.isSelected();
    }

    public void setExpanded(boolean expanded) {
        toggleButton.setSelected(expanded);
        toggleButton.setText(expanded ? "-" : "+");
        contentPanel.setVisible(expanded);
        revalidate();
    }
}
