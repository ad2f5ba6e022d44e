// Stand-in for the host platform's section of the assertion catalogue: a heading and the cards of its assertions.
package com.eviware.soapui.impl.wsdl.panels.assertions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AssertionGroup extends JPanel {
    private final String sectionName;
    private final JLabel nameLabel;
    private final List<AssertionPanel> assertionPanels = new ArrayList<>();

    public AssertionGroup(String sectionName) {
        this.sectionName = sectionName;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setOpaque(false);
        nameLabel = new JLabel(sectionName);
        nameLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
        add(nameLabel);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
    }

    public String getSectionName() {
        return sectionName;
    }

    public void addAssertionPanel(AssertionPanel panel) {
        assertionPanels.add(panel);
        panel.setAlignmentX(LEFT_ALIGNMENT);
        add(panel);
    }

    public List<AssertionPanel> getAssertionPanels() {
        return new ArrayList<>(assertionPanels);
    }

    public void setNameVisible(boolean visible) {
        nameLabel.setVisible(visible);
    }

    public int getVisiblePanels() {
        return (int) assertionPanels.stream().filter(JPanel::isVisible).count();
    }
}
