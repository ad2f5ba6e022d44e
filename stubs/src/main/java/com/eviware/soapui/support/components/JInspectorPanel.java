// Stand-in for the host platform's inspector panel contract: a content component with inspectors in tabs beside it.
package com.eviware.soapui.support.components;

import java.util.List;

import javax.swing.JComponent;

public interface JInspectorPanel {
    <T extends Inspector> T addInspector(T inspector);

    /**
     * Adds an inspector whose component joins the panel when it is first opened.
     */
    <T extends Inspector> T addLazyInspector(T inspector);

    JComponent getComponent();

    void activate(Inspector inspector);

    void deactivate();

    void setCurrentInspector(String name);

    /**
     * The open inspector, or null when none is open.
     */
    Inspector getCurrentInspector();

    Inspector getInspector(String inspectorId);

    List<Inspector> getInspectors();

    void setInspectorVisible(Inspector inspector, boolean visible);

    void removeInspector(Inspector inspector);

    void setContentComponent(JComponent content);

    void setResizeWeight(double weight);

    void setDefaultDividerLocation(float location);

    void release();

    /**
     * Shows no inspector tab as selected; panels without a selectable tab row ignore it.
     */
    default void clearTabSelection() {
    }

    /**
     * The row of inspector tabs, or null for a panel without one.
     */
    default JComponent getToolBar() {
        return null;
    }
}
