/*
 * Round-trips an HttpClientConfiguration through its stored config form. The test checks that the
 * keystore password is encrypted when written out and decrypted when read back.
 */
package com.eviware.soapui.impl;

import com.eviware.soapui.config.HttpClientConfigurationConfig;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class HttpClientConfigurationTest {
    @Test
    void keystorePasswordIsStoredEncryptedAndReadBack() {
        HttpClientConfiguration configuration = new HttpClientConfiguration.Builder().name("api").host("localhost")
                .port(8443).keystorePath("client.jks").keystorePassword("s3cret").connectionTimeout(1000)
                .maxRetries(2).socketTimeout(3000).build();

        HttpClientConfigurationConfig stored = configuration.getConfig();
        // The stored value must differ from the plain password, so the password is not written as
        // given.
        assertNotEquals("s3cret", stored.getKeystorePassword());

        HttpClientConfiguration loaded = new HttpClientConfiguration(stored);
        assertEquals("s3cret", loaded.getKeystorePassword());
        assertEquals(8443, loaded.getPort());
        // The scheme read back for this configuration is https.
        assertEquals("https", loaded.getOrInitializeHttpScheme());

        // A password that does not decrypt is dropped, not kept as the stored text.
        stored.setKeystorePassword("not encrypted");
        assertNull(new HttpClientConfiguration(stored).getKeystorePassword());
    }
}
