package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.asyncapi.AsyncApi3xServersTableModel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.wsdl.endpoint.EndpointRecord;
import com.eviware.soapui.impl.wsdl.endpoint.ProEndpointsTableModel;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.soapui.ui.environment.endpoint.AddAndEditEndpointDialog;
import com.welvitro.soapui.ui.environment.endpoint.ServiceEndpointData;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Async 3.x-specific part of the service overview servers panel.
 *
 * <p>The edit button opens the endpoint dialog with a temporary
 * {@code ServiceConfig}; after the dialog is confirmed the edited host is
 * applied to the table model and the service endpoint.</p>
 */
class AsyncApi3xServersOverviewPanel extends AsyncApiServersOverviewPanel {

    public AsyncApi3xServersOverviewPanel(MessageDrivenService iface) {
        super(iface);
    }

    @Override
    protected void initActions() {
        super.initActions();
        // This must run after super.initActions(), which would otherwise leave its own edit action
        // in place of this one.
        editAction = new EditAsync3xAction();
    }

    @Override
    protected ProEndpointsTableModel getEndpointsTableModel(Interface<? extends Operation> iface) {
        // The 3.x model is required here because EditAsync3xAction casts tableModel to
        // AsyncApi3xServersTableModel.
        return new AsyncApi3xServersTableModel((MessageDrivenService) iface);
    }

    private class EditAsync3xAction extends AbstractAction {
        private static final String EDIT_BUTTON_TOOLTIP = "Edits the selected endpoint";

        EditAsync3xAction() {
            putValue("SmallIcon", ImagePath.themed("/rename.svg"));
            putValue("ShortDescription", EDIT_BUTTON_TOOLTIP);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int selectedRow = table.getSelectedRow();
            // With no row selected, the action returns without opening a dialog.
            if (selectedRow == -1) {
                return;
            }

            EndpointRecord selectedEndpoint = tableModel.getEndpointEntryAt(selectedRow);
            AsyncApi3xServersTableModel asyncTableModel = (AsyncApi3xServersTableModel) tableModel;

            // The Address field is prefilled with the row's host from the table model, not with
            // selectedEndpoint.getEndpoint().
            String hostOnly = asyncTableModel.getHostForRow(selectedRow);
            ServiceConfig serviceConfig =
                    AsyncApi3xEndpointEditor.buildServiceConfig(iface.getName(), selectedEndpoint, hostOnly);
            ServiceEndpointData endpointData =
                    AsyncApi3xEndpointEditor.buildEndpointData(iface, serviceConfig, selectedEndpoint);
            UISupport.showDialog(new AddAndEditEndpointDialog(endpointData));
            // A null serviceConfig once the dialog closes means nothing was confirmed; then
            // nothing is applied or reselected.
            if (endpointData.serviceConfig != null) {
                applyEditResult(selectedEndpoint, endpointData, asyncTableModel);
                selectRowFor(selectedEndpoint, selectedRow);
            }
        }

        /**
         * Applies the edit dialog result: remaps the table model's spec data to the
         * new host, then changes a simple endpoint on the service, or copies the
         * edited config into the endpoint record and refreshes the table.
         */
        private void applyEditResult(EndpointRecord selectedEndpoint, ServiceEndpointData endpointData,
                                     AsyncApi3xServersTableModel asyncTableModel) {
            ServiceConfig editedConfig = endpointData.serviceConfig;
            // Captured before any change, since both remapSpecData and changeEndpoint take the
            // previous URL.
            final String oldUrl = selectedEndpoint.getEndpoint();
            final String newHost = editedConfig.getEndpoint().getStringValue();

            // Spec data is remapped for both endpoint kinds, keyed by the old URL and moved to the
            // new host.
            asyncTableModel.remapSpecData(oldUrl, newHost);

            if (selectedEndpoint.isSimpleEndpoint()) {
                // A simple endpoint is changed through the service, from the old URL to the new
                // host.
                iface.changeEndpoint(oldUrl, newHost);
            } else {
                // update the endpoint config in place and refresh the cached rows
                selectedEndpoint.getEndpointConfig().set(editedConfig.getEndpoint());
                // The record's config is changed in place, so the table must be refreshed to show
                // the new value.
                tableModel.refresh();
            }
        }

        /**
         * Reselects the row of the edited endpoint; the clicked position is the
         * fallback when the endpoint is no longer found in the table.
         */
        private void selectRowFor(EndpointRecord selectedEndpoint, int fallbackRow) {
            // An empty table has no row to select, and setRowSelectionInterval would throw.
            if (table.getRowCount() == 0) {
                return;
            }
            int newRow = tableModel.getEndpointRow(selectedEndpoint);
            int rowToSelect = newRow >= 0 ? newRow : fallbackRow;
            // Clamped because the fallback may point past the end after rows changed; for example,
            // fallback 5 in a 3-row table selects row 2.
            rowToSelect = Math.min(rowToSelect, table.getRowCount() - 1);
            table.setRowSelectionInterval(rowToSelect, rowToSelect);
        }
    }
}
