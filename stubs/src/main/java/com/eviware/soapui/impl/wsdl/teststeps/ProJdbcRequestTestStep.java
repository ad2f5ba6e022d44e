// Stand-in for the host platform's JDBC Request step of the full edition: it may connect through a database
// connection of the project (or of the active environment) named in its config instead of its own settings.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.jdbc.JdbcUtils;

import java.sql.Connection;

import org.apache.commons.lang3.StringUtils;

public class ProJdbcRequestTestStep extends JdbcRequestTestStep {
    public ProJdbcRequestTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest);
    }

    public String getDbConnectionName() {
        return stepConfig.getDbConnectionName();
    }

    /**
     * null clears the name: the step then connects with its own driver and connection string.
     */
    public void setDbConnectionName(String dbConnectionName) {
        if (dbConnectionName == null) {
            if (stepConfig.isSetDbConnectionName()) {
                stepConfig.unsetDbConnectionName();
            }
        } else {
            stepConfig.setDbConnectionName(dbConnectionName);
        }
    }

    @Override
    protected Connection openConnection(PropertyExpansionContext context) throws Exception {
        String name = getDbConnectionName();
        if (StringUtils.isBlank(name)) {
            return super.openConnection(context);
        }
        WsdlProjectPro project = (WsdlProjectPro) getProject();
        DatabaseConnection connection = (project.isEnvironmentMode()
                ? ((EnvironmentImpl) project.getActiveEnvironment()).getDatabaseConnectionContainer()
                : project.getDatabaseConnectionContainer()).getResourceByName(name);
        if (connection == null) {
            throw new SoapUIException("No database connection [" + name + "] in the project");
        }
        return JdbcUtils.initConnection(context, connection.getDriver(), connection.getConnectionString(),
                connection.getPassword(), connection.getJdbcConnectionProperties());
    }
}
