/*
 * Imports a file that does not yet hold a valid project, so the workspace keeps it closed and the
 * desktop shows the closed-project tab for it. Once valid XML has been written to the same file,
 * the tab's Open Project button opens it. The finally block removes the project whether or not the
 * checks pass.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.model.project.Project;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClosedProjectTabTest {
    @Test
    void aClosedProjectOpensFromItsTabOnceItsFileReads(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("later.xml"), "not a project yet");
        Project closed = ApplicationEnvironment.getWorkspace().importProject(file.toString());
        // Starts as the closed project, so finally can remove it even if opening fails. After
        // opening it is replaced by the project found at the same path, which need not be the same
        // object.
        Project opened = closed;
        try {
            assertFalse(closed.isOpen());
            ReadyApiTestApp.select(closed);
            ProWsdlClosedProjectTabPanel tab = onEdt(() -> assertInstanceOf(ProWsdlClosedProjectTabPanel.class,
                    ApplicationEnvironment.getDesktop().getDesktopPanel(closed)));
            // A minimal valid project file, written only after the tab is on show.
            Files.writeString(file, "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Later'/>");
            onEdt(() -> ReadyApiTestApp.findButton(tab, "Open Project").doClick());
            opened = ApplicationEnvironment.getWorkspace().getProjectList().stream()
                    .filter(project -> file.toString().equals(project.getPath())).findFirst().orElseThrow();
            assertTrue(opened.isOpen());
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(opened);
        }
    }
}
