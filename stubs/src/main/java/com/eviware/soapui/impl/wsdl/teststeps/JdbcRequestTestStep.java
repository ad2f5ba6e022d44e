// Stand-in for the host platform's JDBC Request test step: runs its SQL (or stored procedure), with its properties as
// named parameters, through the JDBC driver and keeps the rows or the update count as its response XML.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.JdbcRequestStepConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.NamedParameterStatement;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.support.DatabaseConnectionPropertiesHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.jdbc.JdbcUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.StringEscapeUtils;

public class JdbcRequestTestStep extends WsdlTestStep {
    public static final String TYPE = "jdbc";
    public static final String RESPONSE_PROPERTY = JdbcRequestTestStep.class.getName() + "@response";
    protected JdbcRequestStepConfig stepConfig;
    private final JdbcRequest jdbcRequest = new JdbcRequest(this);

    public JdbcRequestTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        // The forLoadTest flag is ignored in this stub, whereas SoapUI's JdbcRequestTestStep
        // passes it on to the WsdlTestStep constructor.
        super(testCase, config);
        stepConfig = (JdbcRequestStepConfig) typedConfig(JdbcRequestStepConfig.type);
    }

    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        stepConfig = (JdbcRequestStepConfig) typedConfig(JdbcRequestStepConfig.type);
    }

    /**
     * A connection string with the password placeholder needs a password.
     */
    public static boolean isNeededPassword(String connectionString) {
        return connectionString != null && connectionString.contains(JdbcUtils.PASS_TEMPLATE);
    }

    public JdbcRequest getJdbcRequest() {
        return jdbcRequest;
    }

    public String getDriver() {
        return stepConfig.getDriver();
    }

    public void setDriver(String driver) {
        String old = getDriver();
        stepConfig.setDriver(driver);
        notifyPropertyChanged("driver", old, driver);
    }

    public String getConnectionString() {
        return stepConfig.getConnectionString();
    }

    public void setConnectionString(String connectionString) {
        String old = getConnectionString();
        stepConfig.setConnectionString(connectionString);
        notifyPropertyChanged("connectionString", old, connectionString);
    }

    public String getPassword() {
        return stepConfig.getPassword();
    }

    public void setPassword(String password) {
        stepConfig.setPassword(password);
    }

    public String getQuery() {
        return stepConfig.getQuery();
    }

    public void setQuery(String query) {
        String old = getQuery();
        stepConfig.setQuery(query);
        notifyPropertyChanged("query", old, query);
    }

    public boolean isStoredProcedure() {
        return stepConfig.getStoredProcedure();
    }

    public void setStoredProcedure(boolean storedProcedure) {
        stepConfig.setStoredProcedure(storedProcedure);
    }

    public boolean isConvertColumnNamesToUpperCase() {
        return stepConfig.getConvertColumnNamesToUpperCase();
    }

    public void setConvertColumnNamesToUpperCase(boolean convert) {
        stepConfig.setConvertColumnNamesToUpperCase(convert);
    }

    public void removeAllProperties() {
        for (String name : getPropertyNames()) {
            removeProperty(name);
        }
    }

    /**
     * The driver, connection string, password and connection properties that the run connects with.
     */
    protected Connection openConnection(PropertyExpansionContext context) throws Exception {
        return JdbcUtils.initConnection(context, getDriver(), getConnectionString(), getPassword(),
                getConnectionProperties().getJdbcConnectionProperties());
    }

    public DatabaseConnectionPropertiesHolder getConnectionProperties() {
        DatabaseConnectionPropertiesHolder holder = new DatabaseConnectionPropertiesHolder();
        for (PropertyConfig property : stepConfig.getConnectionPropertyList()) {
            holder.getProperties().put(property.getName(), property.getValue());
        }
        return holder;
    }

    public void setConnectionProperties(DatabaseConnectionPropertiesHolder holder) {
        while (stepConfig.sizeOfConnectionPropertyArray() > 0) {
            stepConfig.removeConnectionProperty(0);
        }
        if (holder != null) {
            holder.getProperties().forEach((name, value) -> {
                PropertyConfig property = stepConfig.addNewConnectionProperty();
                property.setName(name);
                property.setValue(value);
            });
        }
    }

    /**
     * Runs the expanded SQL with the step's properties (expanded) as its named parameters; fails on an SQL error.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        try (Connection connection = openConnection(context)) {
            NamedParameterStatement statement = new NamedParameterStatement(connection,
                    PropertyExpander.expandProperties(context, getQuery()), isStoredProcedure());
            for (TestProperty property : getPropertyList()) {
                if (statement.hasParameter(property.getName())) {
                    statement.setString(property.getName(), PropertyExpander.expandProperties(context,
                            property.getValue()));
                }
            }
            try (PreparedStatement prepared = statement.getStatement()) {
                jdbcRequest.setResponse(prepared.execute() ? toXml(prepared.getResultSet())
                        : "<Results><UpdateCount>" + prepared.getUpdateCount() + "</UpdateCount></Results>");
            }
            result.setStatus(TestStepResult.TestStepStatus.OK);
        } catch (Exception e) {
            jdbcRequest.setResponse(null);
            result.setError(e);
            result.addMessage(e.toString());
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
        }
        result.stopTimer();
        return result;
    }

    /**
     * In this stub, each column is written as a Column element with a name attribute. SoapUI's
     * JDBC response instead names each column's element after the column itself, and gives
     * ResultSet a fetchSize attribute.
     */
    private String toXml(ResultSet resultSet) throws Exception {
        StringBuilder xml = new StringBuilder("<Results>\n  <ResultSet>\n");
        ResultSetMetaData metaData = resultSet.getMetaData();
        for (int row = 1; resultSet.next(); row++) {
            xml.append("    <Row rowNumber=\"").append(row).append("\">\n");
            for (int column = 1; column <= metaData.getColumnCount(); column++) {
                String name = metaData.getColumnLabel(column);
                String value = resultSet.getString(column);
                xml.append("      <Column name=\"").append(StringEscapeUtils.escapeXml10(
                        isConvertColumnNamesToUpperCase() ? name.toUpperCase() : name)).append('"')
                        .append(value == null ? "/>" : ">" + StringEscapeUtils.escapeXml10(value) + "</Column>")
                        .append('\n');
            }
            xml.append("    </Row>\n");
        }
        return xml.append("  </ResultSet>\n</Results>").toString();
    }

    void responseChanged(String oldResponse, String newResponse) {
        notifyPropertyChanged(RESPONSE_PROPERTY, oldResponse, newResponse);
    }
}
