// Stand-in for the host platform's inspector panel whose inspectors are sections one below the other, each
// expanded or collapsed by its title; the current inspector's section is expanded.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.SBPanel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import net.miginfocom.swing.MigLayout;

public class ExpandablePanelInspector extends SBPanel implements JInspectorPanel {
    private final Map<Inspector, JCollapsiblePanel> sections = new LinkedHashMap<>();
    private Inspector currentInspector;

    public ExpandablePanelInspector() {
        super(new MigLayout("insets 0, gap 0 4, wrap 1", "[grow, fill]"));
    }

    @Override
    public <T extends Inspector> T addInspector(T inspector) {
        JCollapsiblePanel section = new JCollapsiblePanel(inspector.getComponent(), inspector.getTitle());
        section.setName(inspector.getTitle());
        section.setExpanded(false);
        sections.put(inspector, section);
        add(section, "growx");
        return inspector;
    }

    @Override
    public <T extends Inspector> T addLazyInspector(T inspector) {
        return addInspector(inspector);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void activate(Inspector inspector) {
        JCollapsiblePanel section = sections.get(inspector);
        if (section != null) {
            currentInspector = inspector;
            section.setExpanded(true);
            inspector.activate();
        }
    }

    @Override
    public void deactivate() {
        if (currentInspector != null) {
            sections.get(currentInspector).setExpanded(false);
            currentInspector.deactivate();
            currentInspector = null;
        }
    }

    @Override
    public void setCurrentInspector(String name) {
        activate(getInspector(name));
    }

    @Override
    public Inspector getCurrentInspector() {
        return currentInspector;
    }

    /**
     * The inspector of that id or, failing that, of that title.
     */
    @Override
    public Inspector getInspector(String inspectorId) {
        for (Inspector inspector : sections.keySet()) {
            if (inspectorId.equals(inspector.getInspectorId()) || inspectorId.equals(inspector.getTitle())) {
                return inspector;
            }
        }
        return null;
    }

    @Override
    public List<Inspector> getInspectors() {
        return new ArrayList<>(sections.keySet());
    }

    @Override
    public void setInspectorVisible(Inspector inspector, boolean visible) {
        JCollapsiblePanel section = sections.get(inspector);
        if (section != null) {
            section.setVisible(visible);
        }
    }

    @Override
    public void removeInspector(Inspector inspector) {
        JCollapsiblePanel section = sections.remove(inspector);
        if (section != null) {
            remove(section);
            inspector.release();
            revalidate();
        }
    }

    @Override
    public void setContentComponent(JComponent content) {
    }

    @Override
    public void setResizeWeight(double weight) {
    }

    @Override
    public void setDefaultDividerLocation(float location) {
    }

    @Override
    public void release() {
        sections.keySet().forEach(Inspector::release);
    }
}
