// Stand-in for the host platform's JDBC data source: runs its SQL query (named parameters bound from the step's
// prepared properties of those names) through a JDBC driver; each result row is a row, columns matched to
// properties by name, else by position. Its query is built or changed with the connection and query wizard.
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.NamedParameterStatement;
import com.eviware.soapui.impl.wsdl.support.DatabaseConnectionPropertiesHolder;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.propertiesheader.PreparedPropertiesHeadersInspector;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.propertiesheader.PreparedPropertiesHeadersInspectorModel;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.Logging;

import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.apache.commons.lang3.StringUtils;

public class JdbcDataSource extends DBDataSource {
    public static final String TYPE = "JDBC";
    private static final String QUERY_TYPE = "Data Source Select query";
    private final DatabaseConnectionPropertiesHolder connectionProperties = new DatabaseConnectionPropertiesHolder();
    private String driver = "";
    private String connectionString = "";
    private String password = "";
    private String query = "";
    private boolean storedProcedure;
    private Connection connection;
    private Statement statement;
    private ResultSet resultSet;
    private boolean hasRow;
    private JComponent component;
    private PreparedPropertiesHeadersInspector preparedPropertiesInspector;

    public JdbcDataSource() {
        super(TYPE, "Reads the rows of an SQL query through a JDBC driver");
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        driver = reader.readString("driver", "");
        connectionString = reader.readString("connectionString", "");
        password = reader.readString("password", "");
        query = reader.readString("query", "");
        storedProcedure = reader.readBoolean("storedProcedure", false);
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        builder.add("driver", driver).add("connectionString", connectionString).add("password", password)
                .add("query", query).add("storedProcedure", storedProcedure);
    }

    @Override
    public String getDbConnectionName() {
        return null;
    }

    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties)
            throws Exception {
        finish(testRunner, context);
        PropertyExpansionContext expansionContext = context != null ? context
                : new DefaultPropertyExpansionContext(getDataSourceContainer().getModelItem());
        connection = JdbcUtils.initConnection(expansionContext, driver, connectionString, password,
                connectionProperties.getJdbcConnectionProperties());
        NamedParameterStatement namedStatement = new NamedParameterStatement(connection,
                PropertyExpander.expandProperties(expansionContext, query), storedProcedure);
        StringToStringMap preparedProperties = getDataSourceContainer().getPreparedProperties();
        for (String name : preparedProperties.keySet()) {
            if (!namedStatement.hasParameter(name)) {
                continue;
            }
            namedStatement.setString(name, PropertyExpander.expandProperties(expansionContext,
                    preparedProperties.get(name)));
        }
        statement = namedStatement.getStatement();
        resultSet = namedStatement.getStatement().executeQuery();
        hasRow = resultSet.next();
    }

    @Override
    public boolean isLoaded() {
        return resultSet != null;
    }

    @Override
    public StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties)
            throws SQLException {
        if (isExhausted()) {
            return null;
        }
        ResultSetMetaData metaData = resultSet.getMetaData();
        StringToStringMap values = new StringToStringMap();
        for (int i = 0; properties != null && i < properties.size(); i++) {
            int column = findColumn(metaData, properties.get(i));
            if (column < 1 && i < metaData.getColumnCount()) {
                column = i + 1;
            }
            values.put(properties.get(i), column < 1 ? null : resultSet.getString(column));
        }
        hasRow = resultSet.next();
        return values;
    }

    private static int findColumn(ResultSetMetaData metaData, String name) throws SQLException {
        for (int column = 1; column <= metaData.getColumnCount(); column++) {
            if (name.equalsIgnoreCase(metaData.getColumnLabel(column))) {
                return column;
            }
        }
        return -1;
    }

    @Override
    public boolean isExhausted() {
        return resultSet == null || !hasRow;
    }

    @Override
    public void finish(TestCaseRunner testRunner, TestCaseRunContext context) {
        try {
            if (statement != null) {
                statement.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            Logging.logError(e);
        }
        statement = null;
        resultSet = null;
        connection = null;
    }

    @Override
    public JComponent getComponent() {
        if (component == null) {
            component = createSettingsPanel();
            fillSettingsPanel();
        }
        return component;
    }

    private void fillSettingsPanel() {
        component.removeAll();
        addField(component, "Driver", driver, value -> driver = value);
        addField(component, "Connection String", connectionString, value -> connectionString = value);
        addField(component, "Password", password, value -> password = value);
        addField(component, "SQL Query", query, value -> query = value);
        addCheckBox(component, "Stored procedure", storedProcedure, value -> storedProcedure = value);
        JButton wizardButton = new JButton("Build Query...");
        wizardButton.addActionListener(e -> runWizard());
        component.add(wizardButton, "skip");
        component.revalidate();
        component.repaint();
    }

    /**
     * Opens the connection and query wizard on this source's settings and takes what it ends with.
     */
    public DBConnectionAndQueryWizard runWizard() {
        DataSourceContainer container = getDataSourceContainer();
        DBConnectionAndQueryWizard wizard = new DBConnectionAndQueryWizard(QUERY_TYPE,
                (MutableTestPropertyHolder) container.getModelItem(), container.getModelItem(), driver,
                connectionString, password, connectionProperties, storedProcedure, query, StringUtils.isBlank(query),
                container.getPreparedProperties(), false);
        if (wizard.configureDrvConStrAndQuery()) {
            driver = StringUtils.defaultString(wizard.getDriver());
            connectionString = StringUtils.defaultString(wizard.getConnectionString());
            password = StringUtils.defaultString(wizard.getPassword());
            query = StringUtils.defaultString(wizard.getQuery());
            storedProcedure = wizard.isStoredProcedure();
            connectionProperties.updateFromPropertiesHolder(wizard.getConnectionProperties());
            if (wizard.getPreparedProperties() != null) {
                container.setPreparedProperties(wizard.getPreparedProperties());
            }
            saveConfig();
            if (component != null) {
                fillSettingsPanel();
            }
        }
        wizard.release();
        return wizard;
    }

    /**
     * The table of the step's prepared properties, the values that bind the query's named parameters.
     */
    @Override
    public JComponent getPreparedProperties() {
        if (preparedPropertiesInspector == null) {
            preparedPropertiesInspector = new PreparedPropertiesHeadersInspector(new PreparedPropertiesModel());
        }
        return preparedPropertiesInspector.getComponent();
    }

    @Override
    public void release() {
        if (preparedPropertiesInspector != null) {
            preparedPropertiesInspector.release();
        }
    }

    public void setDriver(String driver) {
        this.driver = driver;
        saveConfig();
    }

    public void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
        saveConfig();
    }

    public void setQuery(String query) {
        this.query = query;
        saveConfig();
    }

    public String getConnectionString() {
        return connectionString;
    }

    public String getQuery() {
        return query;
    }

    private class PreparedPropertiesModel implements PreparedPropertiesHeadersInspectorModel {
        @Override
        public StringToStringMap getHeaders() {
            return getDataSourceContainer().getPreparedProperties();
        }

        /**
         * The step hears of a change only; its listeners, this model's among them, then show the new values.
         */
        @Override
        public void setHeaders(StringToStringMap headers) {
            if (!headers.equals(getHeaders())) {
                getDataSourceContainer().setPreparedProperties(headers);
            }
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
            getDataSourceContainer().getModelItem().addPropertyChangeListener(
                    DataSourceContainer.DB_PREPARED_PROPERTIES_PROPERTY, listener);
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
            getDataSourceContainer().getModelItem().removePropertyChangeListener(
                    DataSourceContainer.DB_PREPARED_PROPERTIES_PROPERTY, listener);
        }

        @Override
        public void release() {
        }
    }
}
