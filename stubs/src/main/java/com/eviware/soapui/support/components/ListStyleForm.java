// Stand-in for the host platform's form that stacks its components in one list-like panel.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.SBPanel;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

public class ListStyleForm {
    private final JPanel panel;

    public ListStyleForm(LayoutManager layout) {
        panel = new SBPanel(layout);
    }

    public void addComponent(Component component) {
        panel.add(component);
    }

    public JPanel getPanel() {
        return panel;
    }

    public List<Component> getPanelComponents() {
        return Arrays.asList(panel.getComponents());
    }
}
