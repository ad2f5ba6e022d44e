/*
 * Checks that HttpConfigurationFactory.makeConfiguration copies the jetty.header.size system
 * property into both the request and the response header limits. It also checks that Jetty's own
 * defaults stay when the value is not a plain integer or is blank. Each test sets the property for
 * the whole process, so the value seen before the test is captured and put back afterwards.
 */
package com.welvitro.ready.util;

import org.eclipse.jetty.server.HttpConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class HttpConfigurationFactoryTest {
    private static final String HEADER_SIZE = "jetty.header.size";
    /**
     * JUnit builds a fresh instance for each test method, so this holds the property as it was
     * just before that test.
     */
    private final String original = System.getProperty(HEADER_SIZE);

    @AfterEach
    void restoreProperty() {
        // A null original means the property was unset, so it is cleared rather than set to some
        // string.
        if (original == null) {
            System.clearProperty(HEADER_SIZE);
        } else {
            System.setProperty(HEADER_SIZE, original);
        }
    }

    @Test
    void headerSizePropertySetsRequestAndResponseLimits() {
        System.setProperty(HEADER_SIZE, "16384");
        HttpConfiguration configuration = HttpConfigurationFactory.makeConfiguration();
        assertEquals(16384, configuration.getRequestHeaderSize());
        assertEquals(16384, configuration.getMaxResponseHeaderSize());
    }

    @Test
    void invalidOrBlankHeaderSizeKeepsJettyDefaults() {
        // A new HttpConfiguration supplies Jetty's default limits to compare against.
        HttpConfiguration defaults = new HttpConfiguration();
        // "16k" carries a suffix and " " is blank; both must leave the defaults untouched, and the
        // value is passed as the assertion message so a failure names its input.
        for (String value : new String[] { "16k", " " }) {
            System.setProperty(HEADER_SIZE, value);
            HttpConfiguration configuration = HttpConfigurationFactory.makeConfiguration();
            assertEquals(defaults.getRequestHeaderSize(), configuration.getRequestHeaderSize(), value);
            assertEquals(defaults.getMaxResponseHeaderSize(), configuration.getMaxResponseHeaderSize(), value);
        }
    }
}
