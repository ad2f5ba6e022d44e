// Stand-in for the host platform's contract of the property tables of a step-by-step run: they mark what the last
// step changed and tell their panel to highlight its title.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.support.components.ComponentTitleHighlightListener;

public interface DebugPropertyTableModel {
    void clearChanged();

    void addComponentTitleHighlightListener(ComponentTitleHighlightListener listener);
}
