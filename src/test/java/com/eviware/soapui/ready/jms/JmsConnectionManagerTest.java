/*
 * Starts an in-VM ActiveMQ Artemis broker once, with persistence and security off, and drives
 * JmsConnectionManager through JNDI against it the way a JMS step would. configuration builds a
 * ManualJmsConfiguration for that broker with the given receive and send names. queues maps two
 * JNDI names to queue names, one of them through a system property placeholder. consumers counts a
 * queue's consumers, which shows whether a connection is listening.
 */
package com.eviware.soapui.ready.jms;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.Project;

import groovy.lang.Closure;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.activemq.artemis.api.core.SimpleString;
import org.apache.activemq.artemis.core.config.impl.ConfigurationImpl;
import org.apache.activemq.artemis.core.server.embedded.EmbeddedActiveMQ;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Opens connections through JNDI on a broker embedded in the test, as a JMS step would.
 */
class JmsConnectionManagerTest {
    private static EmbeddedActiveMQ broker;

    @BeforeAll
    static void startBroker() throws Exception {
        broker = new EmbeddedActiveMQ().setConfiguration(new ConfigurationImpl()
                .setPersistenceEnabled(false).setSecurityEnabled(false)
                .addAcceptorConfiguration("in-vm", "vm://0"));
        broker.start();
    }

    @AfterAll
    static void stopBroker() throws Exception {
        broker.stop();
    }

    private static ManualJmsConfiguration configuration(String receive, String send) {
        ManualJmsConfiguration configuration = new ManualJmsConfiguration();
        configuration.setConnectorLabel("embedded");
        // Artemis' own JNDI factory reads the queue.<jndi name> entries from queues() as
        // destinations.
        configuration.setInitialContextFactoryClass(
                "org.apache.activemq.artemis.jndi.ActiveMQInitialContextFactory");
        configuration.setProviderUrl("vm://0");
        configuration.setConnectionFactoryJndiName("ConnectionFactory");
        configuration.setReceiveDestinationJndiName(receive);
        configuration.setSendDestinationJndiName(send);
        return configuration;
    }

    private static Properties queues() {
        Properties properties = new Properties();
        properties.setProperty("queue.jms/orders", "orders");
        // This queue name is not literal: ${#System#jms.test.replies} must expand from the system
        // property, set to replies in the first test, before jms/replies resolves to a queue.
        properties.setProperty("queue.jms/replies", "${#System#jms.test.replies}");
        return properties;
    }

    private static long consumers(String queue) {
        var found = broker.getActiveMQServer().locateQueue(SimpleString.of(queue));
        // A queue the broker does not know yet counts as 0 consumers instead of failing.
        return found == null ? 0 : found.getConsumerCount();
    }

    @Test
    void opensAConsumerOnTheReceiveQueueAndReleaseClosesIt() throws Exception {
        // Set before createConnection so the placeholder in queues() expands to replies.
        System.setProperty("jms.test.replies", "replies");
        // This test gets its manager from the factory, while the next test constructs one
        // directly.
        JmsConnectionManager manager = JmsConnectionManager.Factory.getInstance()
                .getJmsConnectionManager(new Producer());

        manager.createConnection(configuration("jms/replies", "jms/orders"), queues(), true);

        // One consumer on replies shows the receive destination is being listened on. release must
        // drop that consumer, clear the connections and close the manager.
        assertEquals(1, consumers("replies"));
        assertEquals(1, manager.getConnections().size());
        manager.release();
        assertEquals(0, consumers("replies"));
        assertTrue(manager.getConnections().isEmpty());
        assertTrue(manager.isClosed());
    }

    @Test
    void dashForReceiveDestinationMeansNoConsumer() throws Exception {
        JmsConnectionManager manager = new JmsConnectionManager(new Producer());

        // With - as both names, one connection is still made and counted, but no consumer is
        // opened on orders.
        manager.createConnection(configuration("-", "-"), queues(), true);

        assertEquals(0, consumers("orders"));
        assertEquals(1, manager.getConnections().size());
        manager.release();
    }

    @Test
    void testConnectionFailsForAnUnknownConnectionFactory() {
        ManualJmsConfiguration configuration = configuration("jms/orders", "-");
        configuration.setConnectionFactoryJndiName("NoSuchFactory");

        assertThrows(NamingException.class,
                () -> new JmsConnectionManager(new Producer()).testConnection(configuration, queues()));
    }

    @Test
    void oneManagerPerProducer() {
        Producer producer = new Producer();
        JmsConnectionManager.Factory factory = JmsConnectionManager.Factory.getInstance();

        assertSame(factory.getJmsConnectionManager(producer), factory.getJmsConnectionManager(producer));
    }

    /**
     * A minimal JmsConfigurationProducer: only getProject returns a value, a project with no file,
     * and all closures are null. oneManagerPerProducer reuses one instance to get the same manager
     * twice.
     */
    private static class Producer implements JmsConfigurationProducer {
        private final WsdlProject project = new WsdlProject(null, "jms");

        @Override
        public Project getProject() {
            return project;
        }

        @Override
        public Closure<?> getSessionProducer() {
            return null;
        }

        @Override
        public Closure<?> getDestinationProducer() {
            return null;
        }

        @Override
        public Closure<Context> getContextProducer() {
            return null;
        }
    }
}
