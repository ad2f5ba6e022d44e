// Stand-in for the host platform's form that stacks its components in one list-like panel.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.SBPanel;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ListStyleForm extends SimpleForm {
    private final JPanel panel;

    /**
     * A form of one column, its components one under the other, each as wide as the form.
     */
    public ListStyleForm() {
        this(new MigLayout("wrap, ins 0", "[grow, fill]"));
    }

    public ListStyleForm(LayoutManager layout) {
        panel = new SBPanel(layout);
    }

    public void addComponent(Component component) {
        panel.add(component);
    }

    @Override
    public JPanel getPanel() {
        return panel;
    }

    public List<Component> getPanelComponents() {
        return Arrays.asList(panel.getComponents());
    }
}
