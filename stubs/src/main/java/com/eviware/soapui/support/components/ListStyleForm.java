// Stand-in for the host platform's form that stacks its components in one list-like panel; without a layout of its
// own it lays them out as a simple form.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.SBPanel;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

public class ListStyleForm extends SimpleForm {
    public ListStyleForm() {
    }

    public ListStyleForm(LayoutManager layout) {
        super(new SBPanel(layout));
    }

    /**
     * Added to the form's own layout; without one, in a row of the simple form.
     */
    public void addComponent(Component component) {
        if (component instanceof JComponent jComponent && getPanel().getLayout() instanceof GridBagLayout) {
            super.addComponent(jComponent);
        } else {
            getPanel().add(component);
        }
    }

    @Override
    public JComponent addComponent(JComponent component) {
        addComponent((Component) component);
        return component;
    }

    public List<Component> getPanelComponents() {
        return Arrays.asList(getPanel().getComponents());
    }
}
