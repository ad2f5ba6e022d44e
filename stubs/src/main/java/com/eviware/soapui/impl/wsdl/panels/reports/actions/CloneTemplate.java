// Stand-in for the host platform's "clone template" action; the caller makes the copy.
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.support.icons.ImagePath;

import javax.swing.AbstractAction;

public abstract class CloneTemplate extends AbstractAction {
    public CloneTemplate() {
        putValue(SMALL_ICON, ImagePath.themed("/clone.svg"));
        putValue(SHORT_DESCRIPTION, "Clone Report Template to the project");
        setEnabled(false);
    }
}
