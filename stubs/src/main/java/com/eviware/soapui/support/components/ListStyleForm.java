// Stand-in for the host platform's form that stacks its components in one list-like panel; without a layout of its
// own it lays them out as a simple form.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.SBPanel;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.Arrays;
import java.util.List;


public class ListStyleForm extends SimpleForm {
    public ListStyleForm() {
    }

    public ListStyleForm(LayoutManager layout) {
        super(new SBPanel(layout));
    }

    public void addComponent(Component component) {
        getPanel().add(component);
    }

    public List<Component> getPanelComponents() {
        return Arrays.asList(getPanel().getComponents());
    }
}
