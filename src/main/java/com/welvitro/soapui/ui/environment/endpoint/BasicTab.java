/*
 * Builds and drives the first tab of the endpoint dialog, where the user picks an API from the
 * project's interfaces of the matching service type, enters an endpoint and chooses an
 * environment. getComponent builds the panel lazily and only once. populate then copies values
 * from the shared ServiceEndpointData's service config into the widgets, so it can only run after
 * the component exists. Environment changes go straight back into the shared data and re-enable
 * the dialog's tabs. The endpoint text and API name reach the service config only in onDispose,
 * after any reassignment done in edit mode.
 */
package com.welvitro.soapui.ui.environment.endpoint;

import com.eviware.soapui.config.EnvironmentConfig;
import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBMultilineLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBMultilineLabelFactory;
import com.welvitro.ready.ui.components.designkit.link.SBLink;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

class BasicTab extends BaseEndpointTab {

    private JComboBox apiName;
    private TextField endpointValue;
    private JComboBox environment;
    private SBMultilineLabel hintLabel;
    /**
     * Cached panel; it stays null until the first getComponent call, and every widget field is
     * null until then too.
     */
    private Container component;

    public BasicTab(ServiceEndpointData serviceEndpointData) {
        super(serviceEndpointData);
    }

    @Override
    public String getType() {
        return "basic";
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "Basic Settings";
    }

    @Override
    public String getHint() {
        return null;
    }

    @Override
    public void onDispose() {
        // Without a service config there is nothing to write the tab's values into.
        if (serviceEndpointData.serviceConfig == null) {
            return;
        }
        // Creates the endpoint element so that assignEndpoints can read it and the next lines can
        // write into it.
        if (!serviceEndpointData.serviceConfig.isSetEndpoint()) {
            serviceEndpointData.serviceConfig.addNewEndpoint();
        }
        // Must run before the new text is stored, because assignEndpoints compares the config's
        // current endpoint with the text field.
        assignEndpoints();
        serviceEndpointData.serviceConfig.getEndpoint().setStringValue(StringUtils.toStringOrEmpty(endpointValue.getText()));
        serviceEndpointData.serviceConfig.setName(StringUtils.toStringOrEmpty(apiName.getSelectedItem()));
    }

    private void assignEndpoints() {
        if (!serviceEndpointData.editing) {
            return;
        }
        String oldEndpointString = serviceEndpointData.serviceConfig.getEndpoint().getStringValue();
        String newEndpointString = StringUtils.toStringOrEmpty(endpointValue.getText());
        if (org.apache.commons.lang3.StringUtils.equals(oldEndpointString, newEndpointString)) {
            return;
        }
        AssignEndpointAction assignEndpointAction = new AssignEndpointAction(serviceEndpointData, StringUtils.toStringOrEmpty(apiName.getSelectedItem()), newEndpointString);
        assignEndpointAction.call();
    }

    private Component adaptComboBox(JComboBox comboBox) {
        // A zero minimum width lets GridBagLayout shrink the combo below the width of its longest
        // item, while its minimum height is kept.
        comboBox.setMinimumSize(new Dimension(0, comboBox.getMinimumSize().height));
        return comboBox;
    }

    @Override
    public Component getComponent() {
        if (component == null) {
            component = new SBPanel(new GridBagLayout());

            // gridx 0 with the default relative gridy stacks every added component in its own row,
            // and HORIZONTAL fill with weightx 1 stretches each one to the panel width.
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridx = 0;
            // The 10-pixel bottom inset is the spacing between consecutive rows.
            constraints.insets = new Insets(0, 0, 10, 0);
            constraints.gridwidth = 1;
            constraints.weightx = 1.0;
            constraints.weighty = 0.0;

            WsdlProject modelItemProject = serviceEndpointData.project;
            // Only interfaces whose service type equals the dialog's type are offered, by name, in
            // the API Name combo.
            String[] items = modelItemProject.getInterfaceList().stream()
                    .filter(i -> EnvironmentUtils.getInterfaceServiceType(i) == serviceEndpointData.type)
                    .map(ModelItem::getName)
                    .toArray(String[]::new);

            component.add(SBLabelFactory.createDefaultLabel("API Name").build(), constraints);
            component.add(adaptComboBox(apiName = SBComboBoxFactory.medium().items(items)
                    .accessibleName("API Name").build()), constraints);

            component.add(SBLabelFactory.createDefaultLabel("Endpoint").build(), constraints);
            component.add(endpointValue = TextFieldFactory.createTextField()
                    .withHint("E.g. https://api.provider.example"), constraints);

            component.add(SBLabelFactory.createDefaultLabel("Environment").build(), constraints);
            List<String> envs = modelItemProject.getConfig().getEnvironmentList().stream()
                    .map(EnvironmentConfig::getName)
                    .collect(Collectors.toList());
            // The placeholder is inserted at index 0 so it is the first choice, ahead of the
            // project's environments.
            envs.add(0, "No Environment");
            component.add(adaptComboBox(environment = SBComboBoxFactory.medium()
                    .model(new DefaultComboBoxModel(envs.toArray()))
                    .accessibleName("Environment").build()), constraints);
            if (org.apache.commons.lang3.StringUtils.isNotBlank(serviceEndpointData.environmentName)) {
                environment.setSelectedItem(serviceEndpointData.environmentName);
            } else {
                environment.setSelectedItem("No Environment");
            }
            // The environment is locked for simple endpoints and while editing, so it can only be
            // chosen when creating a non-simple endpoint.
            environment.setEnabled(!serviceEndpointData.simpleEndpoint && !serviceEndpointData.editing);


            hintLabel = SBMultilineLabelFactory.createMultilineSemiboldLabel("Authorization and proxy settings are not available when \"No Environment\" is selected").build();
            hintLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
            hintLabel.setOpaque(false);
            // Hint visibility is set from the initial selection here, and the listener below
            // updates it on later changes.
            hintLabel.setVisible(isDefaultEnvironment());

            component.add(hintLabel, constraints);

            // Trailing glue with weighty 1 absorbs the leftover vertical space, so the rows stay
            // packed at the top.
            constraints.weighty = 1.0;
            constraints.fill = GridBagConstraints.BOTH;
            component.add(Box.createVerticalGlue(), constraints);

            // Registered after the initial selection, so that selection does not trigger it.
            environment.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The selection is stored as text, so choosing the placeholder stores "No
                    // Environment" rather than a blank name.
                    serviceEndpointData.environmentName = StringUtils.toStringOrEmpty(environment.getSelectedItem());
                    hintLabel.setVisible(isDefaultEnvironment());

                    enableOtherTabs();
                }
            });

        }

        return component;
    }

    private void enableOtherTabs() {
        // Does nothing when the tab has no enclosing tabbed dialog.
        getTabbedDialog().ifPresent(d -> d.enableTabs());
    }

    @Override
    protected void populate() {
        ServiceConfig serviceConfig = serviceEndpointData.serviceConfig;
        if (serviceConfig != null) {
            // A config that already has a name keeps its API fixed: the name is selected and the
            // combo is disabled.
            if (org.apache.commons.lang3.StringUtils.isNotBlank(serviceConfig.getName())) {
                apiName.setSelectedItem(serviceConfig.getName());
                apiName.setEnabled(false);
            } else {
                // An unnamed config can only choose its API when creating, and each selection
                // writes the name into the config immediately.
                apiName.setEnabled(!serviceEndpointData.editing);
                apiName.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        serviceConfig.setName(StringUtils.toStringOrNull(apiName.getSelectedItem()));
                    }
                });
            }

            // The endpoint text and environment are restored only when the config has an endpoint
            // element; a blank environment name falls back to the placeholder.
            EnvironmentEndpointConfig endpointConfig = serviceConfig.getEndpoint();
            if (endpointConfig != null) {
                endpointValue.setText(endpointConfig.getStringValue());
                String environmentName = serviceEndpointData.environmentName;
                if (org.apache.commons.lang3.StringUtils.isBlank(environmentName)) {
                    environmentName = "No Environment";
                }
                environment.setSelectedItem(environmentName);
            }
        }
    }

    @Override
    public String getHelpUrl() {
        return null;
    }

    @Override
    public String getHelpLink() {
        return null;
    }

    @Override
    public SBLink getHelpLabel() {
        return null;
    }

    @Override
    protected boolean validateInput() {
        // Base validation runs first; after that only blankness is checked, so "   " fails with an
        // error dialog while any non-blank text passes without URL checks.
        if (super.validateInput()) {
            if (org.apache.commons.lang3.StringUtils.isNotBlank(endpointValue.getText())) {
                return true;
            }
            UISupport.showErrorMessage("The endpoint is invalid.");
            return false;
        }
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
