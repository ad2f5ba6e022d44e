/*
 * Gives Groovy scripts database access through named connection settings held by the project that
 * owns the context's model item. Each public method first resolves and stores that project, then
 * looks up the named connection in the container returned by getDatabaseConnectionContainer, which
 * reads the stored project and so must run after it is set. getGroovySql builds a Groovy Sql
 * object itself, while getJdbcConnection passes the raw settings to JdbcUtils.
 */
package com.eviware.soapui.support;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.jdbc.JdbcUtils;

import groovy.sql.Sql;

import java.sql.Connection;
import java.util.regex.Matcher;

public class GroovyUtilsPro extends GroovyUtils
{
    /**
     * Null until a public method runs; each call overwrites it with the current context's project.
     */
    private WsdlProjectPro project;

    public GroovyUtilsPro( PropertyExpansionContext context )
    {
        super( context );
    }

    /**
     * getGroovySql - returns a groovy.sql.Sql instance based on defined
     * connection
     * 
     * @param connectionName
     *           - name of the connection configuration
     */
    public Sql getGroovySql( final String connectionName ) throws Exception
    {
        project = ( WsdlProjectPro )ModelSupport.getModelItemProject( context.getModelItem() );
        AbstractResourceContainer<DatabaseConnection> container = getDatabaseConnectionContainer();
        DatabaseConnection conn = container.getResourceByName( connectionName );
        String driver = conn.getDriver();
        String connString = conn.getConnectionString();
        // Only the first PASS_VALUE is replaced, and quoteReplacement keeps any $ or \ in the
        // password literal rather than treated as group references.
        connString = connString.replaceFirst( "PASS_VALUE", Matcher.quoteReplacement( conn.getPassword() ) );

        // The blank checks see the unexpanded values, so an expression that expands to an empty
        // string still passes them.
        if( !org.apache.commons.lang3.StringUtils.isBlank( driver ) && !org.apache.commons.lang3.StringUtils.isBlank( connString ) )
        {
            driver = PropertyExpander.expandProperties( context, driver ).trim();
            connString = PropertyExpander.expandProperties( context, connString ).trim();
            // Sql.newInstance loads the driver class by name and opens the connection.
            return Sql.newInstance( connString, driver );
        }
        else
        {
            throw new Exception( "Driver or Connection String are empty for selected DBConnection" );
        }
    }

    /**
     * getJdbcConnection - returns a java.sql.Connection instance based on
     * defined connection
     * 
     * @param connectionName
     *           - name of the connection configuration
     * @throws Exception
     */
    public Connection getJdbcConnection( final String connectionName ) throws Exception
    {
        Connection connection = null;

        project = ( WsdlProjectPro )ModelSupport.getModelItemProject( context.getModelItem() );
        DefaultDatabaseConnectionContainer container = getDatabaseConnectionContainer();
        DatabaseConnection dbconn = container.getResourceByName( connectionName );

        // Unlike getGroovySql, the connection string and password are passed unchanged, along with
        // the connection's extra JDBC properties.
        connection = JdbcUtils.initConnection( context, dbconn.getDriver(), dbconn.getConnectionString(),
                dbconn.getPassword(), dbconn.getJdbcConnectionProperties() );

        return connection;
    }

    private DefaultDatabaseConnectionContainer getDatabaseConnectionContainer()
    {
        DefaultDatabaseConnectionContainer container;
        // In environment mode the active environment's connections are used, and the project's own
        // ones are not consulted.
        if( project.isEnvironmentMode() )
        {
           container = ( ( EnvironmentImpl )project.getActiveEnvironment() ).getDatabaseConnectionContainer();
        }
        else
        {
            container = project.getDatabaseConnectionContainer();
        }
        return container;
    }
}
