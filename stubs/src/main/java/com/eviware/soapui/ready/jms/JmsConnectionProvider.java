// Stand-in for the host platform's factory of JMS connections: looks the connection factory up in JNDI and logs in.
package com.eviware.soapui.ready.jms;

import com.eviware.soapui.model.Releasable;

import jakarta.jms.Connection;
import jakarta.jms.ConnectionFactory;
import jakarta.jms.JMSException;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Looks the factory up by JNDI name and opens a connection, with the configuration's user name and
 * password when it has credentials; release has an empty body here.
 */
public class JmsConnectionProvider implements Releasable {
    private final JmsConfigurationProducer jmsModelItem;

    public JmsConnectionProvider(JmsConfigurationProducer jmsModelItem) {
        this.jmsModelItem = jmsModelItem;
    }

    public Connection getJmsConnection(JmsConnectionConfiguration configuration, Context context,
            String connectionFactoryJndiName) throws NamingException, JMSException {
        return createInnerConnection(getConnectionFactory(connectionFactoryJndiName, context), configuration);
    }

    public ConnectionFactory getConnectionFactory(String connectionFactoryJndiName, Context context)
            throws NamingException {
        return (ConnectionFactory) context.lookup(connectionFactoryJndiName);
    }

    /**
     * Logs in with the configuration's credentials when it has them.
     */
    public Connection createInnerConnection(ConnectionFactory connectionFactory,
            JmsConnectionConfiguration configuration) throws JMSException {
        if (configuration.hasCredentials()) {
            return connectionFactory.createConnection(configuration.getUserName(), configuration.getPassword());
        }
        return connectionFactory.createConnection();
    }

    @Override
    public void release() {
    }
}
