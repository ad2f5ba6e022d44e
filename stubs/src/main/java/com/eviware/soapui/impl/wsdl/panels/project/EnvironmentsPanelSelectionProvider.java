// Stand-in for the host platform's view of the environment selected in the environments editor.
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.model.environment.EnvironmentImpl;

public interface EnvironmentsPanelSelectionProvider {
    /**
     * The selected row as shown, with its " (active)" suffix; null when nothing is selected.
     */
    String getSelectedEnvironment();

    String getSelectedEnvironmentRealName();

    /**
     * The selected environment; null for "No Environment" or no selection.
     */
    EnvironmentImpl getEnvironmentImpl();

    /**
     * Redraws the list and selects the environment now at that index.
     */
    void updateList(int environmentIndex);
}
