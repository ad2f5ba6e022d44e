// Stand-in for the host platform's design-kit tile: a title (with an optional icon) that expands or collapses the
// content below it on a click.
package com.welvitro.ready.ui.components.designkit.panel;

import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SBExpandableTilePanel extends SBPanel {
    private final SBLabel titleLabel;
    private final JPanel contentWrapperPanel = new SBPanel(new MigLayout("insets 0 16 0 0, gap 0 2", "[grow, fill]"));
    private String title;

    public SBExpandableTilePanel(String title, Icon titleIcon, boolean expanded) {
        super(new BorderLayout());
        this.title = title;
        titleLabel = new SBLabel(title);
        titleLabel.setIcon(titleIcon);
        titleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        titleLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                setExpanded(!isExpanded());
            }
        });
        add(titleLabel, BorderLayout.NORTH);
        add(contentWrapperPanel, BorderLayout.CENTER);
        contentWrapperPanel.setVisible(expanded);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        titleLabel.setText(title);
    }

    public SBLabel getTitleLabel() {
        return titleLabel;
    }

    public void setTitleIcon(Icon icon) {
        titleLabel.setIcon(icon);
    }

    public JPanel getContentWrapperPanel() {
        return contentWrapperPanel;
    }

    public boolean isExpanded() {
        return contentWrapperPanel.isVisible();
    }

    public void setExpanded(boolean expanded) {
        contentWrapperPanel.setVisible(expanded);
        revalidate();
        repaint();
    }

    public void collapse() {
        setExpanded(false);
    }

    /**
     * The tiles in this tile's content, the outermost ones only.
     */
    public List<SBExpandableTilePanel> findNestedPanels() {
        List<SBExpandableTilePanel> panels = new ArrayList<>();
        collectNestedPanels(contentWrapperPanel, panels);
        return panels;
    }

    private static void collectNestedPanels(Container container, List<SBExpandableTilePanel> panels) {
        for (Component child : container.getComponents()) {
            if (child instanceof SBExpandableTilePanel tile) {
                panels.add(tile);
            } else if (child instanceof Container nested) {
                collectNestedPanels(nested, panels);
            }
        }
    }
}
