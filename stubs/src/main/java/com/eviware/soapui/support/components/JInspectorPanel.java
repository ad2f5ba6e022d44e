// Stand-in for the host platform's inspector panel: its content above a tabbed area with the inspectors.
package com.eviware.soapui.support.components;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class JInspectorPanel {
    private final JSplitPane splitPane;
    private final JTabbedPane inspectors = new JTabbedPane();

    JInspectorPanel(JComponent content) {
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, content, inspectors);
        splitPane.setBorder(null);
        splitPane.setContinuousLayout(true);
    }

    public void setDefaultDividerLocation(float location) {
        splitPane.setResizeWeight(location);
        SwingUtilities.invokeLater(() -> splitPane.setDividerLocation((double) location));
    }

    public JComponentInspector addInspector(JComponentInspector inspector) {
        inspectors.addTab(inspector.getTitle(), null, inspector.getComponent(), inspector.getDescription());
        return inspector;
    }

    public JComponent getComponent() {
        return splitPane;
    }
}
