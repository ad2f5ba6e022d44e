/*
 * Imports an example project into a temporary file, activates a new Staging environment, clicks
 * the Auth Manager toolbar button and checks the dialog that opens. The dialog must have Auth
 * Repository and Auth Manager tabs, an Enter License button on each, a hidden Cancel button, and a
 * Close button that takes it off screen. The finally block removes the project from the shared
 * workspace even when an assertion fails.
 */
package com.eviware.soapui.ready.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class AuthManagerActionTest {
    /**
     * JUnit creates this folder for the test and deletes it afterwards. The imported project is
     * written into it as auth.xml.
     */
    @TempDir
    Path dir;

    @Test
    void toolbarButtonOpensTheAuthManagerOfTheActiveEnvironmentBehindTheLicence() throws Exception {
        WsdlProjectPro project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("auth.xml"));
        try {
            project.setActiveEnvironment(project.addEnvironment("Staging"));
            ReadyApiTestApp.select(project);
            AbstractButton button = ReadyApiTestApp.toolbarButton("Auth Manager");
            later(button::doClick);
            // The title ends with the active environment's name, which shows that the Staging
            // environment set above is the one used.
            JDialog dialog = ReadyApiTestApp.waitForDialog("Auth Manager - Staging");
            JTabbedPane tabs = onEdt(() -> findComponents(dialog, JTabbedPane.class).getFirst());
            assertEquals(List.of("Auth Repository", "Auth Manager"), onEdt(() -> List.of(tabs.getTitleAt(0), tabs.getTitleAt(1))));
            // The licence stays refused: each tab offers to enter one.
            assertEquals(2, (long) onEdt(() -> findComponents(dialog, AbstractButton.class).stream()
                    .filter(b -> "Enter License".equals(b.getText())).count()));
            assertFalse(onEdt(() -> findButton(dialog, "Cancel").isVisible()));
            onEdt(() -> findButton(dialog, "Close").doClick());
            assertFalse(onEdt(dialog::isShowing));
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }
}
