/*
 * Dialog for choosing a new definition source for an existing REST service, built on a
 * SelectApiDialogModel for that service. It opens on the tab that matches where the service's
 * current definition came from, prefilling the URL or file path. Callers then read the chosen API,
 * the index of the active tab and the selected swagger entry from the model.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;

public class SelectApiDialog extends BaseApiDialog {

    private static final String SWAGGERHUB_DEFINITION_TYPE_BASE = "https://swagger.io/swagger";
    private static final String HTTP = "http";

    public SelectApiDialog(AbstractRestService restService, String windowDescription) {
        super(new SelectApiDialogModel(restService));
        setDefaultTab(restService);
        addDescriptionToContentPanel(windowDescription);
    }

    private void setDefaultTab(AbstractRestService restService) {
        if (restService instanceof RestServiceEx
                && ((RestServiceEx) restService).getDefinitionType().startsWith(SWAGGERHUB_DEFINITION_TYPE_BASE)) {
            // If import was earlier from SwaggerHub tab, re-open SwaggerHub tab on edit
            tabbedPane.setSelectedIndex(2);
        } else if (restService.getDefinition().startsWith(HTTP)) {
            // Re-open Url Tab and update definition
            ((SelectApiDialogModel) model).urlTab.setDefinition(restService.getDefinition());
            tabbedPane.setSelectedIndex(1);
        } else {
            // Re-open MyComputer tab and update definition
            ((SelectApiDialogModel)model).myComputerTab.setDefinition(restService.getDefinition());
            tabbedPane.setSelectedIndex(0);
        }
    }

    public String getSelectedApi() {
        return ((SelectApiDialogModel) model).getSelectedApi();
    }

    public Integer getSelectionTab() {
        // Taken from the model's active tab rather than from the tabbed pane's selection.
        return ((SelectApiDialogModel) model).tabs.active().get().getIndex();
    }

    public SwaggerApiDescriptionEntry getSelectedApiDescriptionEntry() {
        return ((SelectApiDialogModel)model).getSwaggerApiDescriptionEntry();
    }
}
