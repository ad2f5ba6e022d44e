// Stand-in for the host platform's JMS connection with its session, consumer and producer; release closes them all.
package com.eviware.soapui.ready.jms;

import jakarta.jms.Connection;
import jakarta.jms.Destination;
import jakarta.jms.JMSException;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;

import javax.naming.Context;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * release closes the consumer and producer when present, then the session, connection and context;
 * a failure at any step is logged and the steps after it are skipped. The manager argument is not
 * kept.
 */
public class BareJmsConnection implements JmsConnection {
    private static final Logger log = LoggerFactory.getLogger(BareJmsConnection.class);

    private final Context context;
    private final Connection connection;
    private final Session session;
    private final ManualMessageConsumerProvider consumerProvider;
    private final MessageProducer producer;
    private Destination defaultReplyToDestination;

    public BareJmsConnection(Context context, Connection connection, Session session,
            ManualMessageConsumerProvider consumerProvider, MessageProducer producer, JmsConnectionManager manager) {
        this.context = context;
        this.connection = connection;
        this.session = session;
        this.consumerProvider = consumerProvider;
        this.producer = producer;
    }

    public void setDefaultReplyToDestination(Destination defaultReplyToDestination) {
        this.defaultReplyToDestination = defaultReplyToDestination;
    }

    @Override
    public void release() {
        try {
            if (consumerProvider != null) {
                consumerProvider.close();
            }
            if (producer != null) {
                producer.close();
            }
            session.close();
            connection.close();
            context.close();
        } catch (JMSException | NamingException e) {
            log.warn("Failed to close the JMS connection", e);
        }
    }
}
