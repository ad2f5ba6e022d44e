/*
 * Builds ready-to-use JMS connections from a configuration. It creates a JNDI context, gets a
 * connection through `JmsConnectionProvider`, and may set a client id. It then creates a session,
 * an optional consumer provider and an optional producer, wraps them in a `BareJmsConnection`,
 * registers that wrapper and starts the connection. Every name is first run through property
 * expansion against the model item's project. Closures on the model item can replace how contexts,
 * sessions and destinations are made. `Factory` caches one manager per configuration producer, and
 * `release` closes every registered connection and then the provider.
 */
package com.eviware.soapui.ready.jms;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableList;

import groovy.lang.Closure;

import jakarta.jms.Connection;
import jakarta.jms.ConnectionFactory;
import jakarta.jms.Destination;
import jakarta.jms.JMSException;
import jakarta.jms.MessageProducer;
import jakarta.jms.Queue;
import jakarta.jms.Session;
import jakarta.jms.Topic;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static java.util.Collections.synchronizedList;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

public class JmsConnectionManager implements Releasable {

    /**
     * Holds a lazily created singleton whose cache builds a manager the first time a producer is
     * asked for. Lookups depend on the producer's `equals` and `hashCode`. No eviction is
     * configured, so a manager stays cached even after its `release`.
     */
    public static class Factory {

        /**
         * `concurrencyLevel(2)` only sizes the cache's internal locking; it does not limit the
         * number of callers.
         */
        LoadingCache<JmsConfigurationProducer, JmsConnectionManager> managerByModelItem = CacheBuilder.newBuilder()
                .concurrencyLevel(2)
                .build(new CacheLoader<JmsConfigurationProducer, JmsConnectionManager>() {
                    @Override
                    public JmsConnectionManager load(JmsConfigurationProducer jmsModelItem) {
                        return new JmsConnectionManager(jmsModelItem);
                    }
                });

        private static Factory instance;

        /**
         * Synchronized so that concurrent first calls create a single `Factory`.
         */
        public synchronized static Factory getInstance() {
            if (instance == null) {
                instance = new Factory();
            }
            return instance;
        }

        public JmsConnectionManager getJmsConnectionManager(JmsConfigurationProducer modelItem) {
            // `getUnchecked` rethrows a loader failure as an unchecked exception.
            return managerByModelItem.getUnchecked(modelItem);
        }
    }

    private final Logger log = LoggerFactory.getLogger(JmsConnectionManager.class);

    private JmsConfigurationProducer jmsModelItem;
    /**
     * The constructor installs a provider for the model item; the setter replaces it for every
     * later connect, test and release.
     */
    private JmsConnectionProvider jmsConnectionProvider;

    /**
     * Set only by `release` and read only through `isClosed`; `createConnection` does not check
     * it.
     */
    private boolean closed;
    /**
     * A synchronized list, because connections are added from `createConnection` while `release`
     * iterates. Iteration must hold the list's lock, as `release` does.
     */
    private final List<JmsConnection> connectionsToRelease = synchronizedList(new ArrayList<>());

    JmsConnectionManager(JmsConfigurationProducer jmsModelItem) {
        this.jmsModelItem = jmsModelItem;

        setJmsConnectionProvider(new JmsConnectionProvider(jmsModelItem));
    }

    public void setJmsConnectionProvider(JmsConnectionProvider jmsConnectionProvider) {
        this.jmsConnectionProvider = jmsConnectionProvider;
    }

    public JmsConfigurationProducer getJmsModelItem() {
        return jmsModelItem;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Passes null for the selector, the client id wrapper and the durable subscription name.
     */
    public JmsConnection createConnection(JmsConnectionConfiguration configuration, Properties additionalProperties,
            boolean createConsumer) throws NamingException, JMSException {
        return createConnection(configuration, additionalProperties, createConsumer, null, null, null);
    }

    /**
     * `configuration` must be non-null, since its factory name is read right after the context is
     * created.
     */
    public JmsConnection createConnection(JmsConnectionConfiguration configuration, Properties additionalProperties,
            boolean createConsumer, String messageSelector, JmsClientIdWrapper clientIdWrapper, String durableSubscriptionName)
            throws NamingException, JMSException {
        log.info("Creating JmsConnection using manual configuration {}, additional properties: {}",
                configuration != null ? configuration.getConnectorLabel() : null, additionalProperties);
        Context context = getJndiContext(configuration, additionalProperties);
        log.debug("JNDI context created");
        Connection connection = jmsConnectionProvider
                .getJmsConnection(configuration, context, expand(configuration.getConnectionFactoryJndiName()));

        // Until the wrapper is registered, any exception closes the raw connection and the context
        // in the finally block. After that, `release` owns them, so a failure in
        // `connection.start()` leaves the connection registered.
        boolean registered = false;
        try {
            String receiveDestinationName = expand(configuration.getReceiveDestinationJndiName());
            boolean isDefault = false;
            if (clientIdWrapper != null) {
                String clientId = clientIdWrapper.getClientId();
                // The default client id is used only when the given id is blank and the receive
                // destination looks up as a topic. That lookup goes straight to JNDI and bypasses
                // any destination producer.
                if (isTopicJndiName(context, receiveDestinationName) && isBlank(clientId)) {
                    clientId = clientIdWrapper.getDefaultClientId();
                    isDefault = true;
                }

                // Done before any session is created, because JMS allows a client id only before
                // other actions on the connection.
                setClientId(connection, clientId, isDefault);
            }


            log.debug("Connection created");
            Session session = createJmsSession(connection, configuration);
            log.debug("Session created");
            ManualMessageConsumerProvider messageConsumerProvider = null;
            Destination receiveDestination = null;
            if (createConsumer) {
                log.debug("Expanded Receive destination JNDI name: {}", receiveDestinationName);

                // "-" means no destination. A receive name of "-" leaves both the consumer
                // provider and the reply-to destination null.
                if (isNotBlank(receiveDestinationName) && isDestinationNotEmpty(receiveDestinationName)) {
                    receiveDestination = getDestination(context, session, receiveDestinationName);

                    // The selector and durable subscription name are handed on unchanged; both are
                    // null from the short overload.
                    messageConsumerProvider = new ManualMessageConsumerProvider(jmsModelItem, session, receiveDestination,
                            receiveDestinationName, durableSubscriptionName, messageSelector);
                    log.debug("Consumer created");
                }
            }

            String sendDestinationName = expand(configuration.getSendDestinationJndiName());
            log.debug("Expanded Send destination JNDI name: {}", sendDestinationName);

            MessageProducer producer = null;
            // The same blank or "-" rule decides whether a producer exists; without one, the
            // wrapper has no producer.
            if (isNotBlank(sendDestinationName) && isDestinationNotEmpty(sendDestinationName)) {
                Destination sendDestination = getDestination(context, session, sendDestinationName);
                producer = session.createProducer(sendDestination);
                log.debug("Producer created");
            }

            BareJmsConnection bareJmsConnection = new BareJmsConnection(context, connection, session,
                    messageConsumerProvider, producer, this);
            // Replies default to the receive destination, which is null when no consumer was
            // created.
            bareJmsConnection.setDefaultReplyToDestination(receiveDestination);
            connectionsToRelease.add(bareJmsConnection);
            registered = true;
            // JMS delivers no messages until start, so starting last means the consumer and
            // producer are fully wired first.
            connection.start();
            log.debug("Connection started");

            return bareJmsConnection;
        } finally {
            if (!registered) {
                closeQuietly(connection, context);
            }
        }
    }

    /**
     * Each close is attempted even if the other fails, and failures are only logged at debug
     * level.
     */
    private void closeQuietly(Connection connection, Context context) {
        try {
            connection.close();
        } catch (JMSException e) {
            log.debug("Failed to close JMS connection", e);
        }
        try {
            context.close();
        } catch (NamingException e) {
            log.debug("Failed to close JNDI context", e);
        }
    }

    /**
     * A blank id is skipped. An `IllegalStateException` from `setClientID` is swallowed only for
     * the default id; an explicit id rethrows it.
     */
    private void setClientId(Connection connection, String clientId, boolean isDefault) throws JMSException {
        if (isNotBlank(clientId)) {
            try {
                connection.setClientID(clientId);
            } catch (jakarta.jms.IllegalStateException e) {
                // the client id is already set on the underlying connection; only a default id may be ignored
                if (!isDefault) {
                    throw e;
                }
            }
        }
    }

    /**
     * A session producer closure on the model item takes precedence. Otherwise the session is
     * non-transacted with `DUPS_OK_ACKNOWLEDGE`.
     */
    private Session createJmsSession(Connection connection, JmsConnectionConfiguration configuration)
            throws JMSException {
        if (jmsModelItem.getSessionProducer() != null) {
            return (Session) jmsModelItem.getSessionProducer().call(connection, configuration);
        } else {
            return connection.createSession(false, Session.DUPS_OK_ACKNOWLEDGE);
        }
    }

    /**
     * A destination producer closure on the model item takes precedence. Otherwise the name is
     * looked up in the JNDI context and cast to `Destination`.
     */
    Destination getDestination(Context context, Session session, String jndiName) throws NamingException {
        if (jmsModelItem.getDestinationProducer() == null) {
            return (Destination) context.lookup(jndiName);
        } else {
            return (Destination) jmsModelItem.getDestinationProducer().call(context, jndiName, session);
        }
    }

    /**
     * One object can implement both `Queue` and `Topic`, so only a topic that is not also a queue
     * counts.
     */
    public static boolean isTopicDestination(Destination destination) {
        //The Queue interface extends the Destination interface, so you always have to verify if the Destination
        // is not a Queue
        if (destination instanceof Topic && !(destination instanceof Queue)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Goes through the same context and connection factory steps as a real connection and lets any
     * `NamingException` or `JMSException` propagate. The result is not registered in
     * `connectionsToRelease`.
     */
    public void testConnection(ManualJmsConfiguration configuration, Properties additionalProperties)
            throws NamingException, JMSException {
        Context context = getJndiContext(configuration, additionalProperties);
        ConnectionFactory connectionFactory = jmsConnectionProvider
                .getConnectionFactory(expand(configuration.getConnectionFactoryJndiName()), context);
        jmsConnectionProvider.createInnerConnection(connectionFactory, configuration);
    }

    /**
     * A context producer closure replaces the whole setup. Otherwise the factory class and
     * provider URL are set first and the additional properties after them. An additional
     * `java.naming.provider.url` entry therefore overrides the configured URL.
     */
    @SuppressWarnings("unchecked")
    private Context getJndiContext(JmsConnectionConfiguration configuration, Properties additionalProperties)
            throws NamingException {
        Closure<Context> contextProducer = jmsModelItem.getContextProducer();
        if (contextProducer == null) {
            Properties props = new Properties();
            props.setProperty(Context.INITIAL_CONTEXT_FACTORY, expand(configuration.getInitialContextFactoryClass()));
            props.setProperty(Context.PROVIDER_URL, expand(configuration.getProviderUrl()));
            addAllAdditionalProperties(props, additionalProperties);
            return new InitialContext(props);
        } else {
            return jmsModelItem.getContextProducer().call(configuration, additionalProperties);
        }
    }

    /**
     * Copies only string-valued entries, defaults included, and expands each value but not its
     * key.
     */
    private void addAllAdditionalProperties(Properties props, Properties additionalProperties) {
        if (additionalProperties != null) {
            additionalProperties.stringPropertyNames()
                    .forEach(key -> props.setProperty(key, expand(additionalProperties.getProperty(key))));
        }
    }

    /**
     * Expansion resolves against the project of the model item.
     */
    private String expand(String stringToExpand) {
        return PropertyExpander.expandProperties(jmsModelItem.getProject(), stringToExpand);
    }

    /**
     * Only the literal "-" counts as empty; null and other text pass.
     */
    private boolean isDestinationNotEmpty(String destination) {
        return !Objects.equals(destination, "-");
    }

    /**
     * Blank or "-" names are never looked up and give false.
     */
    protected boolean isTopicJndiName(Context context, String jndiName) throws NamingException {
        if (isNotBlank(jndiName) && isDestinationNotEmpty(jndiName)) {
            Destination destination = (Destination) context.lookup(jndiName);

            return isTopicDestination(destination);
        } else {
            return false;
        }
    }

    /**
     * Marks the manager closed, then, while holding the list's lock, releases every registered
     * connection, clears the list and releases the provider. An add from a concurrent
     * `createConnection` waits until this finishes.
     */
    @Override
    public void release() {
        closed = true;
        synchronized (connectionsToRelease) {
            for (JmsConnection conn : connectionsToRelease) {
                conn.release();
            }
            connectionsToRelease.clear();
            jmsConnectionProvider.release();
        }
    }

    /**
     * Returns an immutable snapshot, so later registrations or a release are not reflected in it.
     */
    public List<JmsConnection> getConnections() {
        return ImmutableList.copyOf(connectionsToRelease);
    }
}
