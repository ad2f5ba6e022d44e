// Stand-in for the host platform's consumer of a JMS receive destination: durable on a topic when a subscription name is given.
package com.eviware.soapui.ready.jms;

import jakarta.jms.Destination;
import jakarta.jms.JMSException;
import jakarta.jms.MessageConsumer;
import jakarta.jms.Session;
import jakarta.jms.Topic;

import static org.apache.commons.lang3.StringUtils.isNotBlank;

public class ManualMessageConsumerProvider {
    private final MessageConsumer consumer;

    public ManualMessageConsumerProvider(JmsConfigurationProducer jmsModelItem, Session session,
            Destination destination, String destinationName, String durableSubscriptionName,
            String messageSelector) throws JMSException {
        if (JmsConnectionManager.isTopicDestination(destination) && isNotBlank(durableSubscriptionName)) {
            consumer = session.createDurableSubscriber((Topic) destination, durableSubscriptionName, messageSelector, false);
        } else {
            consumer = session.createConsumer(destination, messageSelector);
        }
    }

    public void close() throws JMSException {
        consumer.close();
    }
}
