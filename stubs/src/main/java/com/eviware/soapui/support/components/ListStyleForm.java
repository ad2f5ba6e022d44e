// Stand-in for the host platform's form that stacks its components in one list-like panel.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.SBPanel;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

/**
 * Without a layout of its own it lays out its rows as a simple form.
 */
public class ListStyleForm extends SimpleForm {
    private final JPanel ownPanel;

    public ListStyleForm() {
        ownPanel = null;
    }

    public ListStyleForm(LayoutManager layout) {
        ownPanel = new SBPanel(layout);
    }

    public void addComponent(Component component) {
        getPanel().add(component);
    }

    @Override
    public JPanel getPanel() {
        return ownPanel == null ? super.getPanel() : ownPanel;
    }

    public List<Component> getPanelComponents() {
        return Arrays.asList(getPanel().getComponents());
    }
}
