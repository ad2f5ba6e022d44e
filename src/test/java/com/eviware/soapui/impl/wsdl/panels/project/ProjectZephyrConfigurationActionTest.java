package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class ProjectZephyrConfigurationActionTest {

    @Test
    void mapToZephyrFromTheProjectPopupIsRefusedWithoutALicence(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        Path projectFile = Files.copy(Path.of("examples/petstore-project.xml"), dir.resolve("zephyr.xml"));
        WsdlProjectPro project = (WsdlProjectPro) ApplicationEnvironment.getWorkspace().importProject(projectFile.toString());
        try {
            JMenuItem map = ReadyApiTestApp.popupItem(project, "Map to Zephyr");
            ReadyApiTestApp.later(map::doClick);

            assertEquals("No valid license is available for this feature!", ReadyApiTestApp.closeMessageDialog("Error"));
            assertFalse(project.isMappedToZephyr());
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }

    @Test
    void requirementsShowOnlyTheLicenceButtonWithoutALicence() {
        ReadyApiTestApp.app();
        RequirementsPanel panel = ReadyApiTestApp.onEdt(() -> new RequirementsPanel(new WsdlProjectPro(null, "req"), null));

        assertEquals(1, panel.getComponentCount());
        assertEquals("Enter License", ((AbstractButton) panel.getComponent(0)).getText());
        panel.release();
    }
}
