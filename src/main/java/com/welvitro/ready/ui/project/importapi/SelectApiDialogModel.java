package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.welvitro.ready.ui.project.BaseTab;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.soapui.ui.dialogs.tabbed.DialogButton;

import java.util.List;

import javax.swing.Action;

/**
 * Model of the dialog that picks a new definition for an existing REST service: the Select button
 * keeps the definition of the active tab, and SwaggerHub allows one API only.
 */
public class SelectApiDialogModel extends BaseApiDialogModel {
    private static final DialogButton SELECT_BUTTON = new DialogButton("Select", true, false);
    private String selectedApi;

    public SelectApiDialogModel(AbstractRestService restService) {
        super(restService.getProject(), true);
    }

    @Override
    protected Action createButtonAction(BaseTab tab, DialogButton button) {
        return button.isCancel() ? null : BaseTab.action(button, () -> selectedApi = tab.getSelectedApi());
    }

    /**
     * The definition chosen with the Select button; null when the dialog was cancelled.
     */
    public String getSelectedApi() {
        return selectedApi;
    }

    public SwaggerApiDescriptionEntry getSwaggerApiDescriptionEntry() {
        List<SwaggerApiDescriptionEntry> entries = swaggerHubTab.getSelectedApisDescriptionEntries();
        return entries.isEmpty() ? null : entries.get(0);
    }

    @Override
    public String getWindowTitle() {
        return "Select API Definition";
    }

    @Override
    public List<DialogButton> getButtonsModel() {
        return List.of(SELECT_BUTTON, CANCEL_BUTTON);
    }
}
