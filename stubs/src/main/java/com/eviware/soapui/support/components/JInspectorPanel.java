// Stand-in for the host platform's inspector panel: the content above, the inspectors in tabs below.
package com.eviware.soapui.support.components;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class JInspectorPanel {
    private final JPanel panel = new JPanel(new BorderLayout());
    private final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
    private JXToolBar toolBar;

    JInspectorPanel(Component content) {
        splitPane.setTopComponent(content);
        splitPane.setBottomComponent(tabs);
        splitPane.setResizeWeight(0.7);
        splitPane.setBorder(null);
        splitPane.setContinuousLayout(true);
        panel.add(splitPane, BorderLayout.CENTER);
    }

    public void setDefaultDividerLocation(float location) {
        splitPane.setResizeWeight(location);
        javax.swing.SwingUtilities.invokeLater(() -> splitPane.setDividerLocation((double) location));
    }

    public <T extends Inspector> T addInspector(T inspector) {
        tabs.addTab(inspector.getTitle(), null, inspector.getComponent(), inspector.getDescription());
        if (inspector instanceof JComponentInspector<?> componentInspector) {
            componentInspector.addPropertyChangeListener(e -> {
                int index = tabs.indexOfComponent(inspector.getComponent());
                if (index >= 0) {
                    tabs.setTitleAt(index, inspector.getTitle());
                    tabs.setIconAt(index, componentInspector.getIcon());
                }
            });
        }
        return inspector;
    }

    /**
     * Adds an inspector whose component builds its content when it is first shown.
     */
    public <T extends Inspector> T addLazyInspector(T inspector) {
        return addInspector(inspector);
    }

    /**
     * Selects no inspector: the content takes the panel's height until a tab is chosen.
     */
    public void clearTabSelection() {
        tabs.setSelectedIndex(-1);
    }

    public void setCurrentInspector(String title) {
        int index = tabs.indexOfTab(title);
        if (index >= 0) {
            tabs.setSelectedIndex(index);
        }
    }

    /**
     * The title of the selected inspector, or null when none is selected.
     */
    public String getCurrentInspector() {
        int index = tabs.getSelectedIndex();
        return index < 0 ? null : tabs.getTitleAt(index);
    }

    public void deactivate() {
        tabs.setSelectedIndex(-1);
    }

    public void activate(Inspector inspector) {
        tabs.setSelectedComponent(inspector.getComponent());
    }

    /**
     * The toolbar under the inspectors, made on first use.
     */
    public JXToolBar getToolBar() {
        if (toolBar == null) {
            toolBar = new JXToolBar();
            panel.add(toolBar, BorderLayout.SOUTH);
        }
        return toolBar;
    }

    public JComponent getComponent() {
        return panel;
    }

    public void release() {
    }
}
