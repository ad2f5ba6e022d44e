/*
 * Checks how the schema registry authorization turns a step's registry URL and auth profile into
 * client properties. Each test opens a new project written from the AsyncAPI 3 fixture into a
 * temporary folder. From that project come the registryUrl property and the "Registry login"
 * profile. The Settings record stands in for a step's connection settings and supplies only these
 * two values.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.schema;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenTestProject;
import com.eviware.soapui.impl.multiconfiguration.exceptions.MultiConfigurationStepException;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonConnectionSettings;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class KafkaConfluentSchemaAuthorizationTest {
    @TempDir
    Path dir;

    /**
     * Supplies a fixed URL and auth profile to the authorization, so each test can vary them.
     */
    private record Settings(String url, String authProfile) implements KafkaCommonConnectionSettings {
        @Override
        public String getSchemaRegistryUrl() {
            return url;
        }

        @Override
        public String getSchemaRegistryAuthProfile() {
            return authProfile;
        }
    }

    /**
     * Writes the fixture into the test's own temporary folder and loads it, so no test shares a
     * project with another.
     */
    private WsdlProject project() throws Exception {
        return new WsdlProject(MessageDrivenTestProject.write(dir, MessageDrivenTestProject.ASYNC_API_3, "3.0.0")
                .toString(), null);
    }

    @Test
    void anExpandedUrlAndABasicProfileGiveTheRegistryClientItsSettings() throws Exception {
        KafkaConfluentSchemaAuthorization authorization = new KafkaConfluentSchemaAuthorization(project());
        Properties clientProperties = new Properties();
        // A stale URL is already present, so the test shows shareProperties overwrites it with the
        // expanded one.
        clientProperties.setProperty("schema.registry.url", "http://old:8081");

        // initializeSecurityProperties must run before shareProperties, which copies the result
        // into the client's properties.
        authorization.initializeSecurityProperties(new Settings("${registryUrl}", "Registry login"));
        authorization.shareProperties(clientProperties);

        assertEquals("http://localhost:8081", authorization.getSchemaRegistryUrlString());
        assertEquals("http://localhost:8081", clientProperties.getProperty("schema.registry.url"));
        // The basic profile is expected to become user info in "user:password" form, with
        // USER_INFO as the credentials source.
        assertEquals("reader:s3cret", clientProperties.getProperty("schema.registry.basic.auth.user.info"));
        assertEquals("USER_INFO", clientProperties.getProperty("basic.auth.credentials.source"));
    }

    @Test
    void withoutAProfileOnlyTheUrlIsSet() throws Exception {
        KafkaConfluentSchemaAuthorization authorization = new KafkaConfluentSchemaAuthorization(project());

        // A profile of only blank space counts as no profile, so no user info is set.
        authorization.initializeSecurityProperties(new Settings("http://registry:8081", " "));

        assertEquals("http://registry:8081", authorization.getProperties().getProperty("schema.registry.url"));
        assertFalse(authorization.getProperties().containsKey("schema.registry.basic.auth.user.info"));
    }

    @Test
    void anExpressionInsideTheUrlIsExpanded() throws Exception {
        KafkaConfluentSchemaAuthorization authorization = new KafkaConfluentSchemaAuthorization(project());

        // Only the expression part is replaced. The rest of the URL is kept.
        authorization.initializeSecurityProperties(new Settings("${registryUrl}/ccompat", null));

        assertEquals("http://localhost:8081/ccompat", authorization.getProperties().getProperty("schema.registry.url"));
    }

    @Test
    void aUrlThatExpandsToNothingIsRefused() throws Exception {
        KafkaConfluentSchemaAuthorization authorization = new KafkaConfluentSchemaAuthorization(project());

        // An expression naming no property expands to empty, and the authorization throws instead
        // of setting an empty URL.
        MultiConfigurationStepException error = assertThrows(MultiConfigurationStepException.class,
                () -> authorization.initializeSecurityProperties(new Settings("${unknownProperty}", null)));
        assertEquals("The schema registry URL is empty. Go to Connection Settings to specify it.", error.getMessage());
    }
}
