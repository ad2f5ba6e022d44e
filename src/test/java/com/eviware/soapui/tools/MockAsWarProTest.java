/*
 * Tests that building a web archive from a saved project copies a given scripts folder and the
 * project's script library into the expanded WAR directory, and that the archive file is written.
 * It also checks that the library path in the copied project is rewritten relative to the project,
 * and that web.xml names the scripts folder. The second test shows that with no scripts folder
 * none of this appears. Both tests build their project with project() and inspect the output after
 * a single call to createMockAsWarArchive.
 */
package com.eviware.soapui.tools;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MockAsWarProTest {
    @TempDir
    Path temp;

    /**
     * Creates the named library folder under the temp dir holding one Groovy class, and points a
     * new project at it by absolute path. It then saves the project as virts-project.xml next to
     * it and returns that file.
     */
    private File project(String scriptLibrary) throws Exception {
        File library = Files.createDirectories(temp.resolve(scriptLibrary)).toFile();
        Files.writeString(library.toPath().resolve("Helper.groovy"), "class Helper {}");
        WsdlProjectPro project = new WsdlProjectPro(null, "virts");
        project.setScriptLibrary(library.getAbsolutePath());
        File file = temp.resolve("virts-project.xml").toFile();
        project.saveAs(file.getAbsolutePath());
        return file;
    }

    @Test
    void warBundlesScriptsAndTheProjectScriptLibrary() throws Exception {
        File projectFile = project("library");
        Path scripts = Files.createDirectories(temp.resolve("scripts"));
        Files.writeString(scripts.resolve("start.groovy"), "log.info 'started'");
        File warDir = temp.resolve("war").toFile();
        File warFile = temp.resolve("virts.war").toFile();

        // Arguments are positional: the project path, then the expanded WAR directory, the archive
        // file, and as tenth the scripts folder; the other flags and the URL are passed as they
        // stand.
        new MockAsWarPro(projectFile.getPath(), null, warDir.getPath(), warFile.getPath(), false, true, true,
                "http://localhost:8080", true, scripts.toString(), false, null).createMockAsWarArchive();

        assertTrue(new File(warDir, "WEB-INF/scripts/start.groovy").isFile());
        assertTrue(new File(warDir, "WEB-INF/soapui/projectScripts/Helper.groovy").isFile());
        WsdlProjectPro copy = new WsdlProjectPro(new File(warDir, "WEB-INF/soapui/virts-project.xml").getPath());
        // The copy no longer holds the absolute temp path: its library is projectScripts resolved
        // through the ${projectDir} property, matching the folder checked just above.
        assertEquals("${projectDir}/projectScripts", copy.getScriptLibrary());
        assertTrue(Files.readString(new File(warDir, "WEB-INF/web.xml").toPath()).contains("WEB-INF/scripts"));
        // The archive is opened in try-with-resources so it is closed even when the assertion
        // fails.
        try (ZipFile war = new ZipFile(warFile)) {
            assertNotNull(war.getEntry("WEB-INF/soapui/virts-project.xml"));
        }
    }

    @Test
    void withoutScriptsTheWarHasNoScriptsFolder() throws Exception {
        File projectFile = project("library");
        File warDir = temp.resolve("war").toFile();

        // No archive file, no scripts folder and the script flags off, so only the expanded
        // directory is built and checked.
        new MockAsWarPro(projectFile.getPath(), null, warDir.getPath(), null, false, false, false, null, false,
                null, false, null).createMockAsWarArchive();

        assertFalse(new File(warDir, "WEB-INF/scripts").exists());
        assertFalse(Files.readString(new File(warDir, "WEB-INF/web.xml").toPath()).contains("WEB-INF/scripts"));
    }
}
