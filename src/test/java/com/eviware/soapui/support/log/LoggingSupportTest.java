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
        ReadyApiTestApp.app();
        Path file = Files.copy(Path.of("examples/petstore-project.xml"), dir.resolve("masked.xml"));
        Project project = ApplicationEnvironment.getWorkspace().importProject(file.toString());
        try {
            ReadyApiTestApp.select(project);

            LoggerFactory.getLogger(LoggingSupportTest.class).warn("calling with key=s3cr3t-api-key and key%3Ds3cr3t-api-key");

            String log = Files.readString(ReadyApiPaths.readyApiLogDir().resolve("readyapi.log"));
            assertTrue(log.contains("calling with key=****** and key%3D******"), log);
            assertFalse(log.contains("s3cr3t-api-key"));
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }
}
