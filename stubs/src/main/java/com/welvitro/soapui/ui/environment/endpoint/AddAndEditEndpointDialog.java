// Stand-in for the host platform's modal dialog that adds or edits a service endpoint: its tabs (the first commit's
// Basic Settings tab) write the endpoint into the data's service config when the dialog closes with OK; Cancel
// leaves the config null. Adding, the dialog makes the config first.
package com.welvitro.soapui.ui.environment.endpoint;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.soapui.ui.dialogs.tabbed.DialogButton;
import com.welvitro.soapui.ui.dialogs.tabbed.TabbedDialog;
import com.welvitro.soapui.ui.dialogs.tabbed.TabbedDialogModel;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AddAndEditEndpointDialog extends TabbedDialog {
    private final ServiceEndpointData endpointData;

    public AddAndEditEndpointDialog(ServiceEndpointData endpointData) {
        super(new Model(prepare(endpointData)));
        this.endpointData = endpointData;
        ((Model) model).dialog = this;
        for (TabbedDialogModel.Tab tab : model.getTabsModel()) {
            ((BaseEndpointTab) tab).populate();
        }
        enableTabs();
        pack();
        setLocationRelativeTo(getOwner());
    }

    private static ServiceEndpointData prepare(ServiceEndpointData endpointData) {
        if (endpointData.serviceConfig == null) {
            endpointData.serviceConfig = ServiceConfig.Factory.newInstance();
            endpointData.serviceConfig.addNewEndpoint();
        }
        return endpointData;
    }

    @Override
    protected JPanel buildContentPane() {
        JPanel content = new SBPanel(new MigLayout("wrap, novisualpadding", "16[420:420:,fill,grow]16", "12[fill,grow]12[]12"));
        content.add(buildTabbedPane());
        content.add(buildBottomButtonsPanel());
        return content;
    }

    /**
     * OK closes the dialog once every tab accepts its input.
     */
    private void ok() {
        for (TabbedDialogModel.Tab tab : model.getTabsModel()) {
            if (!((BaseEndpointTab) tab).validateInput()) {
                return;
            }
        }
        dispose();
    }

    @Override
    protected void onCancel() {
        endpointData.serviceConfig = null;
        super.onCancel();
    }

    private static class Model extends TabbedDialogModel {
        private static final DialogButton OK = new DialogButton("OK", true, false);
        private static final DialogButton CANCEL = new DialogButton("Cancel", false, true);
        private final ServiceEndpointData endpointData;
        private final TabsModel tabs = new TabsModel();
        private AddAndEditEndpointDialog dialog;

        Model(ServiceEndpointData endpointData) {
            this.endpointData = endpointData;
            tabs.add(new BasicTab(endpointData) {
                @Override
                public Action getActionForButton(DialogButton button) {
                    return button.isCancel() ? null : new AbstractAction(button.getLabel()) {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            dialog.ok();
                        }
                    };
                }
            });
            tabs.active().set(tabs.getFirst());
        }

        @Override
        public String getWindowTitle() {
            return endpointData.editing ? "Edit Endpoint" : "Add Endpoint";
        }

        @Override
        public TabsModel getTabsModel() {
            return tabs;
        }

        @Override
        public List<DialogButton> getButtonsModel() {
            return List.of(OK, CANCEL);
        }
    }
}
