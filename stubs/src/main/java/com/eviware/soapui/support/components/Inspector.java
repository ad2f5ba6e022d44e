// Stand-in for the host platform's inspector: a titled component shown in a tab of an inspector panel.
package com.eviware.soapui.support.components;

import javax.swing.JComponent;

public interface Inspector {
    String getTitle();

    String getDescription();

    JComponent getComponent();
}
