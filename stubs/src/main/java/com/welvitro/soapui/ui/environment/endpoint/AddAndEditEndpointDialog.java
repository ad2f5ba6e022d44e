// Stand-in for the host platform's modal dialog that adds or edits a service endpoint: the endpoint address
// is written into the data's service config on OK; Cancel leaves the config null. Adding, the dialog makes the
// config and asks for the API (of the data's service type) too.
package com.welvitro.soapui.ui.environment.endpoint;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddAndEditEndpointDialog extends JDialog {
    private final ServiceEndpointData endpointData;
    private final JTextField addressField = new JTextField(30);
    private final JComboBox<String> apiNameBox = new JComboBox<>();

    public AddAndEditEndpointDialog(ServiceEndpointData endpointData) {
        super(UISupport.getMainFrame(), endpointData.editing ? "Edit Endpoint" : "Add Endpoint", true);
        this.endpointData = endpointData;
        JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
        if (endpointData.serviceConfig == null) {
            endpointData.serviceConfig = ServiceConfig.Factory.newInstance();
            endpointData.serviceConfig.addNewEndpoint();
            endpointData.project.getInterfaceList().stream()
                    .filter(iface -> EnvironmentUtils.getInterfaceServiceType(iface) == endpointData.type)
                    .forEach(iface -> apiNameBox.addItem(iface.getName()));
            apiNameBox.getAccessibleContext().setAccessibleName("API Name");
            fields.add(new JLabel("API"));
            fields.add(apiNameBox);
        }
        addressField.setText(endpointData.serviceConfig.getEndpoint().getStringValue());
        fields.add(new JLabel("Address"));
        fields.add(addressField);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> ok());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> cancel());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * A blank address is refused and the dialog stays open.
     */
    private void ok() {
        String address = addressField.getText().strip();
        if (address.isEmpty()) {
            UISupport.showErrorMessage("Specify the endpoint address.");
            return;
        }
        if (apiNameBox.getParent() != null) {
            if (apiNameBox.getSelectedItem() == null) {
                UISupport.showErrorMessage("The project has no API of this type.");
                return;
            }
            endpointData.serviceConfig.setName((String) apiNameBox.getSelectedItem());
        }
        endpointData.serviceConfig.getEndpoint().setStringValue(address);
        dispose();
    }

    private void cancel() {
        endpointData.serviceConfig = null;
        dispose();
    }
}
