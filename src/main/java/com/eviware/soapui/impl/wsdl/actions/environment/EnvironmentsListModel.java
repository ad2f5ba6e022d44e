/*
 * List model showing a project's environments with a fixed first row for no environment, marking
 * whichever one is active. Rows are computed from the project on every getElementAt and getSize
 * call rather than taken from the elements added in the constructor. The fire methods are public
 * here so callers can tell listeners when the project's list changes.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import javax.swing.DefaultListModel;

public class EnvironmentsListModel extends DefaultListModel {

    private WsdlProjectPro project;

    public EnvironmentsListModel(WsdlProjectPro project) {
        this.project = project;

        for (String environmentName : project.getEnvironmentNames()) {
            addElement(environmentName);
        }
    }

    @Override
    public Object getElementAt(int index) {
        String activeEnvironment = project.getActiveEnvironment().getName();

        String environment;
        if (index == 0) {
            environment = "No Environment";
            if ("Default environment".equals(activeEnvironment)) {
                environment += " (active)";
            }
        } else {
            // The index is shifted by one because row 0 is the no-environment entry; for example,
            // row 2 shows the environment at project index 1.
            environment = project.hasEnvironments() ? project.getEnvironmentAt(index - 1).getName() : "";
            if (environment.equals(activeEnvironment)) {
                environment += " (active)";
            }
        }
        return environment;
    }

    @Override
    public int getSize() {
        return project.getEnvironmentCount() + 1;
    }

    public void fireIntervalAdded(Object source, int index0, int index1) {
        super.fireIntervalAdded(source, index0, index1);
    }

    public void fireIntervalRemoved(Object source, int index0, int index1) {
        super.fireIntervalRemoved(source, index0, index1);
    }

    public void fireContentsChanged(Object source, int index0, int index1) {
        super.fireContentsChanged(source, index0, index1);
    }
}
