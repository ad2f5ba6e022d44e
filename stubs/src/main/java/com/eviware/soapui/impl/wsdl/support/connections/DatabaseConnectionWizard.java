// Stand-in for the host platform's dialog that configures a JDBC connection: a driver from the driver list kept in
// the settings, whose connection template fills the connection string, and the password.
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.impl.wsdl.support.DatabaseConnectionPropertiesHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ReadyApiServiceLocator;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

public class DatabaseConnectionWizard {
    private final ModelItem modelItem;
    private String driver;
    private String connectionString;
    private String password;
    private DatabaseConnectionPropertiesHolder connectionProperties;
    private boolean wizardCanceled;

    public DatabaseConnectionWizard(ModelItem modelItem, String driver, String connectionString, String password) {
        this.modelItem = modelItem;
        this.driver = driver;
        this.connectionString = connectionString;
        this.password = password;
    }

    public DatabaseConnectionWizard(ModelItem modelItem, String driver, String connectionString, String password,
                                    DatabaseConnectionPropertiesHolder connectionProperties) {
        this(modelItem, driver, connectionString, password);
        this.connectionProperties = connectionProperties;
    }

    /**
     * Asks for the driver, the connection string (the chosen driver's template where it is still blank) and the
     * password; Cancel keeps the given values and marks the wizard canceled.
     */
    public void configure() {
        TestJdbcDriverHolder drivers = ReadyApiServiceLocator.getInstance().getInjector()
                .getInstance(TestJdbcDriverHolder.class);
        JComboBox<String> driverCombo = new JComboBox<>(drivers.getDriverNames());
        driverCombo.setEditable(true);
        driverCombo.setSelectedItem(StringUtils.defaultString(driver));
        JTextField connectionField = new JTextField(StringUtils.defaultString(connectionString), 40);
        driverCombo.addActionListener(e -> {
            String template = drivers.getDriverConnectionTemplateString(String.valueOf(driverCombo.getSelectedItem()));
            if (template != null) {
                connectionField.setText(template);
            }
        });
        JPasswordField passwordField = new JPasswordField(StringUtils.defaultString(password));
        JPanel panel = new JPanel(new GridLayout(0, 2, 6, 6));
        panel.add(new JLabel("Driver"));
        panel.add(driverCombo);
        panel.add(new JLabel("Connection String"));
        panel.add(connectionField);
        panel.add(new JLabel("Password"));
        panel.add(passwordField);
        int answer = JOptionPane.showConfirmDialog(UISupport.getMainFrame(), panel, "Configure Database Connection",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        wizardCanceled = answer != JOptionPane.OK_OPTION;
        if (!wizardCanceled) {
            driver = String.valueOf(driverCombo.getSelectedItem());
            connectionString = connectionField.getText();
            password = new String(passwordField.getPassword());
        }
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public String getDriver() {
        return driver;
    }

    public String getConnectionString() {
        return connectionString;
    }

    public String getPassword() {
        return password;
    }

    public DatabaseConnectionPropertiesHolder getConnectionProperties() {
        return connectionProperties;
    }

    public boolean isWizardCanceled() {
        return wizardCanceled;
    }
}
