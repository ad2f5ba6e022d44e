/*
 * Runs the notification scheduler against a local catalogue server to check that it announces a
 * newer API version. The test publishes version 1.1.0 of an API and registers an account for that
 * server. It then imports a project whose REST interface points at version 1.0.0, with
 * notifications on and an older update time. Starting the scheduler must show an information
 * dialog naming the API, the project and the new version.
 */
package com.welvitro.ready.core.usernotification;

import com.eviware.soapui.model.project.Project;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.standin.SwaggerHubStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

class UserNotificationSchedulerTest {

    @Test
    void newerVersionInTheCatalogueIsAnnounced(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        try (SwaggerHubStandIn catalogue = new SwaggerHubStandIn("catalogue-key")) {
            catalogue.publish("acme", "pets", "1.1.0", Instant.parse("2025-06-01T10:00:00Z"));
            UUID account = SwaggerHubCredentialsStorage.instance()
                    .addCredentials(new SwaggerHubCredentials(catalogue.getUrl(), "tester", "catalogue-key"));
            Path file = Files.writeString(dir.resolve("imported-api.xml"), """
                    <con:soapui-project xmlns:con="http://eviware.com/soapui/config"
                        xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" name="Catalogue">
                      <con:interface xsi:type="con:RestService" name="pets" notificationEnabled="true"
                          definitionUrl="%sapis/acme/pets/1.0.0" lastUpdated="2025-01-01T10:00:00Z"/>
                    </con:soapui-project>""".formatted(catalogue.getUrl()));
            Project project = ApplicationEnvironment.getWorkspace().importProject(file.toString());
            UserNotificationScheduler scheduler = new UserNotificationScheduler();
            try {
                scheduler.start();
                // The returned dialog text is what the assertion below checks.
                String message = ReadyApiTestApp.closeMessageDialog("Information");

                // The API and project names appear in double quotes in the message.
                assertTrue(message.contains("\"pets\"") && message.contains("\"Catalogue\"") && message.contains("1.1.0"), message);
            } finally {
                // The scheduler is stopped before the project and account it reads are removed.
                scheduler.stop();
                ApplicationEnvironment.getWorkspace().removeProject(project);
                SwaggerHubCredentialsStorage.instance().deleteCredentials(account);
            }
        }
    }
}
