/*
 * A collapsible section: a header button toggles the visibility of one content panel, which is
 * added below it and indented 20 pixels. The expanded state has no field of its own; it is read
 * back from the button's icon, so every state change goes through the two icon setters. Clicks,
 * the Enter key and setExpanded all apply their changes later, on the Swing event thread, through
 * invokeLater.
 */
package com.welvitro.soapui.ui.components;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class TogglePanel extends SBPanel {

    private JButton toggleButton;
    private JPanel contentPanel;

    public TogglePanel(String text) {
        // Two rows, header then content, 16 pixels apart; hidemode 2 lets the content row take no
        // space while the content panel is hidden.
        super(new MigLayout("wrap, hidemode 2", "0[grow, fill]0", "0[]16[]0"));

        JPanel headerPanel = new SBPanel(new MigLayout("", "0[]5[]0", "0[]0"));
        toggleButton = SBButtonBuilder.createTextButton(text).setIcon(ImagePath.themed("/plus_button.svg")).build();
        // The new state is the opposite of the current icon's state, and the content panel's
        // visibility is flipped to match; contentPanel must already be set, because this
        // dereferences it.
        toggleButton.addActionListener((ActionEvent e) -> SwingUtilities.invokeLater(() -> {
            if (isExpanded()) {
                toggleButton.getAccessibleContext().setAccessibleDescription("Collapsed");
                setExpandIcons();
            } else {
                setCollapseIcons();
                toggleButton.getAccessibleContext().setAccessibleDescription("Expanded");
            }
            contentPanel.setVisible(!contentPanel.isVisible());
            updateUI();
        }));

        toggleButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // doClick runs the same action listener as a mouse click, so Enter toggles exactly
                // like clicking.
                if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    toggleButton.doClick();
                }
            }
        });

        headerPanel.add(toggleButton);
        add(headerPanel);
    }

    /**
     * To check whether the current state of toggle panel is expanded or collapsed.
     */
    public boolean isExpanded() {
        // Compares by identity: true only when the icon is the exact ICON_EXPANDED_DEFAULT object,
        // and any other icon reads as collapsed.
        if (toggleButton != null && toggleButton.getIcon() == UISupport.ICON_EXPANDED_DEFAULT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * To change the state from either expanded to collapsed or from collapsed to expanded.
     * @param isExpanded Boolean value indicating the expanded or collapse state.
     */
    public void setExpanded(boolean isExpanded) {
        // Deferred to the event thread, so isExpanded may still report the old state right after
        // this returns.
        SwingUtilities.invokeLater(() -> {
            if (isExpanded) {
                setCollapseIcons();
            } else {
                setExpandIcons();
            }
            contentPanel.setVisible(isExpanded);
            updateUI();
        });
    }

    private void addContentPanel() {
        add(contentPanel, "gapleft 20px");
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * To add the content panel which is to be expanded and collapsed.
     *
     * @param contentPanel panel to be expanded or collapsed
     */
    public void setContentPanel(JPanel contentPanel) {
        // The old content panel is removed, and the new one takes the current expanded state, so
        // swapping content keeps the section open or closed.
        if (this.contentPanel != null) {
            remove(this.contentPanel);
        }
        this.contentPanel = contentPanel;
        this.contentPanel.setVisible(isExpanded());
        addContentPanel();
        updateUI();
    }

    private void setExpandIcons() {
        toggleButton.setIcon(UISupport.ICON_COLLAPSED_DEFAULT);
    }

    /**
     * Shows ICON_EXPANDED_DEFAULT, the icon isExpanded tests for, so calling this marks the panel
     * expanded.
     */
    private void setCollapseIcons() {
        toggleButton.setIcon(UISupport.ICON_EXPANDED_DEFAULT);
    }
}
