// Stand-in for the host platform's titled entry of an inspector: a header with the inspector's title over its
// component, shown once the entry is activated; a collapsible entry folds when its header is clicked.
package com.eviware.soapui.ui;

import com.eviware.soapui.support.components.Inspector;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class InspectorEntry extends JPanel {
    private final Inspector inspector;
    private final JComponent component;
    private boolean active;

    public InspectorEntry(Inspector inspector, Border headerBorder, boolean showTitle, boolean closable,
                          boolean collapsible) {
        super(new BorderLayout());
        this.inspector = inspector;
        this.component = inspector.getComponent();
        JPanel header = new JPanel(new BorderLayout());
        header.setBorder(headerBorder);
        JLabel title = new JLabel(inspector.getTitle());
        title.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        title.setToolTipText(inspector.getDescription());
        header.add(title, BorderLayout.CENTER);
        if (collapsible) {
            title.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (active) {
                        deactivate();
                    } else {
                        activate();
                    }
                }
            });
        }
        if (closable) {
            JButton close = new JButton("\u00d7");
            close.addActionListener(e -> {
                if (getParent() != null) {
                    getParent().remove(this);
                }
            });
            header.add(close, BorderLayout.EAST);
        }
        header.setVisible(showTitle);
        add(header, BorderLayout.NORTH);
        component.setVisible(false);
        add(component, BorderLayout.CENTER);
    }

    public Inspector getInspector() {
        return inspector;
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        active = true;
        component.setVisible(true);
        revalidate();
    }

    public void deactivate() {
        active = false;
        component.setVisible(false);
        revalidate();
    }
}
