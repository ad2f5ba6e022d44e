/*
 * Checks that secret values appear as "******" in the application log file. This covers a message
 * logged while a project is selected and the output of a project's after-load script during
 * import. Each test reads the whole shared log file and searches it, so lines written by other
 * tests may also be in it.
 */
package com.eviware.soapui.support.log;

import com.eviware.soapui.model.project.Project;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoggingSupportTest {

    @Test
    void encryptedValuesOfASelectedProjectAreMaskedInTheLog(@TempDir Path dir) throws Exception {
        Project project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("masked.xml"));
        try {
            // Selection must come before the log call, because, as the test name says, masking
            // covers the encrypted values of the selected project.
            ReadyApiTestApp.select(project);

            // The secret appears twice, once after "=" and once after its URL-encoded form "%3D",
            // and the assertion below expects both copies masked.
            LoggerFactory.getLogger(LoggingSupportTest.class).warn("calling with key=s3cr3t-api-key and key%3Ds3cr3t-api-key");

            String log = Files.readString(ReadyApiPaths.readyApiLogDir().resolve("readyapi.log"));
            assertTrue(log.contains("calling with key=****** and key%3D******"), log);
            // This is checked separately so that any unmasked copy anywhere in the file fails the
            // test, not only one in this message.
            assertFalse(log.contains("s3cr3t-api-key"));
        } finally {
            // Removing the project in finally keeps it out of the shared workspace for later
            // tests, even when an assertion fails.
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }

    @Test
    void theLoadScriptOfAnImportedProjectLogsItsEncryptedValuesMasked(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        // The property is marked encrypted="true" and the afterLoadScript logs its value, so the
        // secret reaches the log during the import below.
        Path file = Files.writeString(dir.resolve("loaded.xml"), "<con:soapui-project xmlns:con=\"http://eviware.com/soapui/config\" "
                + "name=\"Loaded\"><con:property name=\"token\" value=\"t0k3n-read-on-load\" encrypted=\"true\"/><con:afterLoadScript>"
                + "log.info(\"TOKEN=\" + project.getPropertyValue(\"token\"))</con:afterLoadScript></con:soapui-project>");
        Project project = ApplicationEnvironment.getWorkspace().importProject(file.toString());
        // The project is removed at once, because its log line was already written while
        // importing.
        ApplicationEnvironment.getWorkspace().removeProject(project);

        String log = Files.readString(ReadyApiPaths.readyApiLogDir().resolve("readyapi.log"));
        assertTrue(log.contains("TOKEN=******"), log);
        assertFalse(log.contains("t0k3n-read-on-load"));
    }
}
