/*
 * Runs an in-VM Artemis broker so real JMS messages can be created. It checks that each
 * JmsMessageType makes an empty message that typeOf maps back to the same type. It also checks
 * that getStringContent reads text, bytes and object messages as text and a plain message as "".
 * The connection closes through try-with-resources before the broker is stopped in finally.
 */
package com.welvitro.servicev.core.model.impl.jms;

import jakarta.jms.BytesMessage;
import jakarta.jms.Connection;
import jakarta.jms.Message;
import jakarta.jms.ObjectMessage;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

import org.apache.activemq.artemis.core.config.impl.ConfigurationImpl;
import org.apache.activemq.artemis.core.server.embedded.EmbeddedActiveMQ;
import org.apache.activemq.artemis.jms.client.ActiveMQConnectionFactory;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JmsMessageTypeTest {

    @Test
    void emptyMessagesOfEachTypeAreRecognisedAndReadAsText() throws Exception {
        EmbeddedActiveMQ broker = new EmbeddedActiveMQ().setConfiguration(new ConfigurationImpl()
                .setPersistenceEnabled(false).setSecurityEnabled(false)
                .addAcceptorConfiguration("in-vm", "vm://1"));
        broker.start();
        try (Connection connection = new ActiveMQConnectionFactory("vm://1").createConnection()) {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // A round trip over every enum value.
            for (JmsMessageType type : JmsMessageType.values()) {
                assertEquals(type, JmsMessageType.typeOf(type.createEmptyMessage(session)));
            }

            TextMessage text = (TextMessage) JmsMessageType.TEXT.createEmptyMessage(session);
            text.setText("hello");
            assertEquals("hello", JmsMessageType.getStringContent(text));

            BytesMessage bytes = (BytesMessage) JmsMessageType.BYTES.createEmptyMessage(session);
            // writeUTF stores a length-prefixed string, and reset switches the message from
            // writing to reading so its body is read back from the start.
            bytes.writeUTF("bytes");
            bytes.reset();
            assertEquals("bytes", JmsMessageType.getStringContent(bytes));

            ObjectMessage object = (ObjectMessage) JmsMessageType.OBJECT.createEmptyMessage(session);
            // The Integer 42 is expected back as the text "42".
            object.setObject(42);
            assertEquals("42", JmsMessageType.getStringContent(object));

            Message plain = JmsMessageType.NOTHING.createEmptyMessage(session);
            assertEquals("", JmsMessageType.getStringContent(plain));
        } finally {
            broker.stop();
        }
        // The display name is "Bytes", not the constant name BYTES.
        assertEquals("Bytes", JmsMessageType.BYTES.toString());
    }
}
