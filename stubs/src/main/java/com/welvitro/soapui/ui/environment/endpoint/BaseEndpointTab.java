// Stand-in for the host platform's base of the endpoint dialog's tabs: the edited endpoint data, the fields filled
// from it once the dialog is built, and the check of the input on OK.
package com.welvitro.soapui.ui.environment.endpoint;

import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.welvitro.soapui.ui.dialogs.tabbed.DialogButton;
import com.welvitro.soapui.ui.dialogs.tabbed.TabbedDialog;
import com.welvitro.soapui.ui.dialogs.tabbed.TabbedDialogModel;

import java.util.Optional;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseEndpointTab implements TabbedDialogModel.Tab {
    protected final ServiceEndpointData serviceEndpointData;

    protected BaseEndpointTab(ServiceEndpointData serviceEndpointData) {
        this.serviceEndpointData = serviceEndpointData;
    }

    /**
     * Fills the tab's fields from the endpoint data; called once the component is built.
     */
    protected abstract void populate();

    public abstract String getHelpUrl();

    public abstract String getHelpLink();

    protected boolean validateInput() {
        return true;
    }

    /**
     * "No Environment" (or none chosen) is selected.
     */
    protected boolean isDefaultEnvironment() {
        return StringUtils.isBlank(serviceEndpointData.environmentName)
                || EnvironmentUtils.isDefaultEnvironment(serviceEndpointData.environmentName);
    }

    protected Optional<TabbedDialog> getTabbedDialog() {
        return Optional.ofNullable((TabbedDialog) SwingUtilities.getAncestorOfClass(TabbedDialog.class, getComponent()));
    }

    @Override
    public boolean isButtonEnabled(DialogButton button) {
        return true;
    }

    @Override
    public Action getActionForButton(DialogButton button) {
        return null;
    }

    @Override
    public void save(String settingsPrefix) {
    }

    @Override
    public void cancel() {
    }
}
