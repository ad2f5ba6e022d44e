// Stand-in for the host platform's titled table that collapses to its title bar; the title can be highlighted.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.SBPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;

public class JCollapsibleTablePanel extends SBPanel {
    private final JTable table;
    private final JToggleButton titleButton = new JToggleButton();
    private final JPanel content = new SBPanel(new BorderLayout());
    private String title;

    public JCollapsibleTablePanel(JTable table, String title) {
        super(new BorderLayout());
        this.table = table;
        titleButton.setAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setExpanded(titleButton.isSelected());
            }
        });
        titleButton.setHorizontalAlignment(JToggleButton.LEFT);
        setTitle(title);
        content.add(table.getTableHeader(), BorderLayout.NORTH);
        content.add(table, BorderLayout.CENTER);
        add(titleButton, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
        setExpanded(true);
    }

    public JTable getTable() {
        return table;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        titleButton.setText(title);
    }

    public boolean isExpanded() {
        return content.isVisible();
    }

    public void setExpanded(boolean expanded) {
        titleButton.setSelected(expanded);
        content.setVisible(expanded);
        revalidate();
    }

    public void setHighlightedTitle(boolean highlighted) {
        titleButton.setFont(titleButton.getFont().deriveFont(highlighted ? Font.BOLD : Font.PLAIN));
    }
}
