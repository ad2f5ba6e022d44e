// Stand-in for the host platform's card of one assertion type in the catalogue: its name and description; a click
// selects it.
package com.eviware.soapui.impl.wsdl.panels.assertions;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class AssertionPanel extends JPanel {
    private final AssertionListEntry entry;
    private final JLabel nameLabel;
    private final JTextPane description;

    public AssertionPanel(AssertionListEntry entry) {
        super(new BorderLayout(0, 2));
        this.entry = entry;
        nameLabel = new JLabel(entry.getName());
        nameLabel.setFont(nameLabel.getFont().deriveFont(java.awt.Font.BOLD));
        description = new JTextPane();
        description.setText(entry.getDescription());
        description.setEditable(false);
        description.setOpaque(false);
        add(nameLabel, BorderLayout.NORTH);
        add(description, BorderLayout.CENTER);
        setSelected(false);
    }

    public AssertionListEntry getEntry() {
        return entry;
    }

    @Override
    public String getName() {
        return entry.getName();
    }

    public JTextPane getDescription() {
        return description;
    }

    public void setSelected(boolean selected) {
        Color background = selected ? UIManager.getColor("List.selectionBackground") : UIManager.getColor("Panel.background");
        setBackground(background);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
                selected ? UIManager.getColor("Component.focusColor") : UIManager.getColor("Component.borderColor")),
                BorderFactory.createEmptyBorder(6, 8, 6, 8)));
    }
}
