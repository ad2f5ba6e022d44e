// Stand-in for the host platform's "delete report template" action: confirms, then lets the caller remove it.
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class DeleteReportTemplate extends AbstractAction {
    public DeleteReportTemplate() {
        putValue(SMALL_ICON, ImagePath.themed("/delete12x12.svg"));
        putValue(SHORT_DESCRIPTION, getActionDescription());
        setEnabled(false);
    }

    public abstract void removeReport();

    public abstract String getActionDescription();

    @Override
    public void actionPerformed(ActionEvent e) {
        if (UISupport.confirm(getActionDescription() + "?", getActionDescription())) {
            removeReport();
        }
    }
}
