// Stand-in for the host platform's connection settings form of a Kafka step: the schema registry, the client
// properties and, for a subscribe step, when it stops listening. Saving checks the values first.
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.AuthRepository.AuthOptionsProvider;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaConnectionSettingsHolderImpl;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscribeConnectionSettings.CloseConditionType;
import com.eviware.soapui.impl.support.TestStepAuthProfilesComboBoxModel;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class ConnectionSettingsPanel extends SBPanel {
    static final String SCHEMA_REGISTRY_URL = "Schema Registry URL";
    static final String MAX_IDLE_TIME = "Max idle time (s)";
    static final String MAX_RUN_TIME = "Max run time (s)";
    static final String MAX_MESSAGES = "Max messages received";

    private final JTextField schemaRegistryUrlField = new JTextField(30);
    private final JComboBox<String> schemaRegistryAuthCombo = new JComboBox<>();
    private final DefaultTableModel propertiesModel = new DefaultTableModel(new Object[]{"Name", "Value"}, 0);
    private final JComboBox<CloseConditionType> closeConditionCombo = new JComboBox<>(CloseConditionType.values());
    private final JTextField maxIdleTimeField = new JTextField(6);
    private final JTextField maxRunTimeField = new JTextField(6);
    private final JTextField maxMessagesField = new JTextField(6);
    private boolean publish;

    public ConnectionSettingsPanel(AuthOptionsProvider authOptionsProvider) {
        super(new MigLayout("wrap 2", "[][grow, fill]", "[][][grow, fill][][][][][]"));
        authOptionsProvider.getAuthOptions().forEach(schemaRegistryAuthCombo::addItem);
        schemaRegistryUrlField.setName(SCHEMA_REGISTRY_URL);
        maxIdleTimeField.setName(MAX_IDLE_TIME);
        maxRunTimeField.setName(MAX_RUN_TIME);
        maxMessagesField.setName(MAX_MESSAGES);
    }

    /**
     * Builds the form for the step's view and fills it from its settings.
     */
    public void populate(KafkaCommonStep.KafkaCommonConnectionSettingsImpl settings, SubmitContext context) {
        publish = settings.getSettingsType() == MultiConfigurationStepView.KAFKA_PUBLISH;
        add(new JLabel(SCHEMA_REGISTRY_URL));
        add(schemaRegistryUrlField);
        add(new JLabel("Schema Registry Authorization"));
        add(schemaRegistryAuthCombo);
        JTable propertiesTable = new JTable(propertiesModel);
        propertiesTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        add(new JLabel(publish ? "Producer properties" : "Consumer properties"), "aligny top");
        add(new JScrollPane(propertiesTable));
        JButton addButton = new JButton("Add property");
        addButton.addActionListener(e -> propertiesModel.addRow(new Object[]{"", ""}));
        JButton removeButton = new JButton("Remove property");
        removeButton.addActionListener(e -> {
            if (propertiesTable.getSelectedRow() >= 0) {
                propertiesModel.removeRow(propertiesTable.getSelectedRow());
            }
        });
        add(addButton, "skip, split 2");
        add(removeButton);
        if (!publish) {
            add(new JLabel("Stop listening when"));
            add(closeConditionCombo);
            add(new JLabel(MAX_IDLE_TIME));
            add(maxIdleTimeField, "growx 0");
            add(new JLabel(MAX_RUN_TIME));
            add(maxRunTimeField, "growx 0");
            add(new JLabel(MAX_MESSAGES));
            add(maxMessagesField, "growx 0");
        }
        reloadSettings(settings);
    }

    public void reloadSettings(KafkaConnectionSettingsHolderImpl settings) {
        schemaRegistryUrlField.setText(Objects.toString(settings.getSchemaRegistryUrl(), ""));
        schemaRegistryAuthCombo.setSelectedItem(settings.getSchemaRegistryAuthProfile() == null
                ? TestStepAuthProfilesComboBoxModel.NO_AUTHORIZATION : settings.getSchemaRegistryAuthProfile());
        propertiesModel.setRowCount(0);
        getProperties(settings).forEach((name, value) -> propertiesModel.addRow(new Object[]{name, value}));
        closeConditionCombo.setSelectedItem(settings.getCloseConditionType());
        maxIdleTimeField.setText(String.valueOf(settings.getMaxIdleTime()));
        maxRunTimeField.setText(String.valueOf(settings.getMaxRunTime()));
        maxMessagesField.setText(String.valueOf(settings.getMaxMessagesReceived()));
    }

    private Map<String, String> getProperties(KafkaConnectionSettingsHolderImpl settings) {
        Map<String, String> properties = new LinkedHashMap<>();
        PropertiesTypeConfig config = publish ? settings.getPublishConnectionProperties()
                : settings.getSubscribeConnectionProperties();
        if (config != null) {
            config.getPropertyList().forEach(property -> properties.put(property.getName(), property.getValue()));
        }
        return properties;
    }

    private Map<String, String> getFormProperties() {
        Map<String, String> properties = new LinkedHashMap<>();
        for (int row = 0; row < propertiesModel.getRowCount(); row++) {
            String name = Objects.toString(propertiesModel.getValueAt(row, 0), "").trim();
            if (!name.isEmpty()) {
                properties.put(name, Objects.toString(propertiesModel.getValueAt(row, 1), ""));
            }
        }
        return properties;
    }

    /**
     * The schema registry URL must be blank or an http(s) URL; a subscribe step's limits whole numbers above zero.
     * The first fault found is shown.
     */
    public boolean validateSettings(MultiConfigurationStepView settingsType) {
        List<String> errors = new ArrayList<>();
        String url = schemaRegistryUrlField.getText().trim();
        if (!url.isEmpty() && !isHttpUrl(url)) {
            errors.add(SCHEMA_REGISTRY_URL + " must be an http or https URL");
        }
        if (settingsType == MultiConfigurationStepView.KAFKA_SUBSCRIBE) {
            checkPositive(maxIdleTimeField, MAX_IDLE_TIME, errors);
            checkPositive(maxRunTimeField, MAX_RUN_TIME, errors);
            checkPositive(maxMessagesField, MAX_MESSAGES, errors);
        }
        if (!errors.isEmpty()) {
            UISupport.showErrorMessage(errors.get(0));
            return false;
        }
        return true;
    }

    private static boolean isHttpUrl(String url) {
        try {
            URI uri = new URI(url);
            return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                    && uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static void checkPositive(JTextField field, String name, List<String> errors) {
        try {
            if (Integer.parseInt(field.getText().trim()) > 0) {
                return;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        errors.add(name + " must be a whole number above 0");
    }

    public boolean isUserMadeChanges(KafkaConnectionSettingsHolderImpl settings) {
        boolean changed = !schemaRegistryUrlField.getText().trim().equals(Objects.toString(settings.getSchemaRegistryUrl(), ""))
                || !Objects.equals(getSelectedAuthProfile(), settings.getSchemaRegistryAuthProfile())
                || !getFormProperties().equals(getProperties(settings));
        if (!publish) {
            changed |= closeConditionCombo.getSelectedItem() != settings.getCloseConditionType()
                    || !maxIdleTimeField.getText().trim().equals(String.valueOf(settings.getMaxIdleTime()))
                    || !maxRunTimeField.getText().trim().equals(String.valueOf(settings.getMaxRunTime()))
                    || !maxMessagesField.getText().trim().equals(String.valueOf(settings.getMaxMessagesReceived()));
        }
        return changed;
    }

    private String getSelectedAuthProfile() {
        Object selected = schemaRegistryAuthCombo.getSelectedItem();
        return selected == null || TestStepAuthProfilesComboBoxModel.NO_AUTHORIZATION.equals(selected) ? null
                : selected.toString();
    }

    /**
     * Writes the form into the settings when its values are valid.
     */
    public boolean saveSettings(KafkaConnectionSettingsHolderImpl settings) {
        if (!validateSettings(publish ? MultiConfigurationStepView.KAFKA_PUBLISH : MultiConfigurationStepView.KAFKA_SUBSCRIBE)) {
            return false;
        }
        String url = schemaRegistryUrlField.getText().trim();
        settings.setSchemaRegistryUrl(url.isEmpty() ? null : url);
        settings.setSchemaRegistryAuthProfile(getSelectedAuthProfile());
        PropertiesTypeConfig properties = settings.getOrCreateConnectionProperties(publish);
        while (properties.sizeOfPropertyArray() > 0) {
            properties.removeProperty(0);
        }
        getFormProperties().forEach((name, value) -> {
            PropertyConfig property = properties.addNewProperty();
            property.setName(name);
            property.setValue(value);
        });
        if (!publish) {
            settings.setCloseConditionType((CloseConditionType) closeConditionCombo.getSelectedItem());
            settings.setMaxIdleTime(Integer.parseInt(maxIdleTimeField.getText().trim()));
            settings.setMaxRunTime(Integer.parseInt(maxRunTimeField.getText().trim()));
            settings.setMaxMessagesReceived(Integer.parseInt(maxMessagesField.getText().trim()));
        }
        return true;
    }
}
