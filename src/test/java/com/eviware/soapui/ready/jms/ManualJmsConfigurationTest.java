/*
 * Checks ManualJmsConfiguration's text form, its setting-by-setting comparison and its credential
 * rule. Every test starts from the configuration built by configuration(), which sets no send
 * destination and no password.
 */
package com.eviware.soapui.ready.jms;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ManualJmsConfigurationTest {

    private static ManualJmsConfiguration configuration() {
        ManualJmsConfiguration configuration = new ManualJmsConfiguration();
        configuration.setConnectorLabel("broker");
        configuration.setInitialContextFactoryClass("org.example.Factory");
        configuration.setProviderUrl("tcp://localhost:61616");
        configuration.setConnectionFactoryJndiName("ConnectionFactory");
        configuration.setReceiveDestinationJndiName("queue/in");
        configuration.setUserName("user");
        return configuration;
    }

    @Test
    void propertiesStringRoundTripsWithoutDateLine() {
        ManualJmsConfiguration configuration = configuration();

        // Exactly one line starts with #, and writing the read copy gives back the same string, so
        // nothing in the output changes from one write to the next.
        String stored = configuration.toString();
        ManualJmsConfiguration read = ManualJmsConfiguration.fromPropertiesString(stored);

        // Unset settings survive the round trip as null, not as empty strings.
        assertTrue(read.isIdenticalTo(configuration));
        assertNull(read.getSendDestinationJndiName());
        assertEquals(1, stored.lines().filter(line -> line.startsWith("#")).count());
        assertEquals(stored, read.toString());
        // A blank string reads as null, not as an empty configuration.
        assertNull(ManualJmsConfiguration.fromPropertiesString(" "));
    }

    @Test
    void identicalOnlyWhenEverySettingMatches() {
        // The copy constructor gives an identical configuration. Changing one setting, the send
        // destination, breaks identity, and comparing with null gives false.
        ManualJmsConfiguration other = new ManualJmsConfiguration(configuration());
        assertTrue(other.isIdenticalTo(configuration()));

        other.setSendDestinationJndiName("queue/out");
        assertFalse(other.isIdenticalTo(configuration()));
        assertFalse(configuration().isIdenticalTo(null));
    }

    @Test
    void credentialsNeedAUserNameAndAPassword() {
        ManualJmsConfiguration configuration = configuration();
        assertFalse(configuration.hasCredentials());

        // An empty password is enough, but a blank user name is not. With user and "" the result
        // is true, and with " " and "" it is false.
        configuration.setPassword("");
        assertTrue(configuration.hasCredentials());

        configuration.setUserName(" ");
        assertFalse(configuration.hasCredentials());
    }
}
