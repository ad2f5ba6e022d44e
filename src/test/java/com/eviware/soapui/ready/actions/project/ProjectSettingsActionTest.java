/*
 * Exercises the Project Settings dialog and its two scripts on a project that is created in the
 * workspace before each test and removed after it. The first test types a description, runs the
 * load script that appends to it, sets a save script that throws and reads its Error dialog, then
 * closes the dialog with OK. The second test sets both scripts on the model, saves, reloads, and
 * reads the description to show the save script ran before writing and the load script after
 * reading.
 */
package com.eviware.soapui.ready.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProjectSettingsActionTest {
    private WsdlProject project;

    @BeforeEach
    void createProject() {
        ReadyApiTestApp.app();
        // The project lives in the shared workspace, so removeProject after each test stops
        // projects from piling up across tests.
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().createProject("Settings");
    }

    @AfterEach
    void removeProject() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    @Test
    void popupMenuEditsTheDescriptionAndRunsTheLoadScriptAndShowsItsError() throws Exception {
        ReadyApiTestApp.later(ReadyApiTestApp.popupItem(project, "Project Settings")::doClick);
        JDialog dialog = ReadyApiTestApp.waitForDialog("Project Settings");

        onEdt(() -> {
            // Lookups go by position: the first JTextArea is the description,
            // GroovyEditorComponent 0 is the load script and GroovyEditorComponent 1 is the save
            // script.
            findComponents(dialog, JTextArea.class).get(0).setText("Set in the settings");
            GroovyEditorComponent loadScript = findComponents(dialog, GroovyEditorComponent.class).get(0);
            loadScript.getEditor().setText("project.description = project.description + ' and by the script'");
            // The script runs on the EDT inside onEdt, so the description already reads 'Set in
            // the settings' + ' and by the script' when the next line checks it.
            runButton(loadScript).doClick();
        });
        assertEquals("Set in the settings and by the script", project.getDescription());

        GroovyEditorComponent saveScript = onEdt(() -> findComponents(dialog, GroovyEditorComponent.class).get(1));
        onEdt(() -> saveScript.getEditor().setText("throw new IllegalStateException('not now')"));
        // Text typed in the editor reaches the project at once, before OK is pressed.
        assertEquals("throw new IllegalStateException('not now')", project.getBeforeSaveScript());
        // This run goes through later because the thrown exception opens a modal Error dialog,
        // whose text must include not now.
        ReadyApiTestApp.later(runButton(saveScript)::doClick);
        assertTrue(ReadyApiTestApp.closeMessageDialog("Error").contains("not now"));

        onEdt(() -> findButton(dialog, "OK").doClick());
        assertFalse(onEdt(dialog::isShowing));
    }

    @Test
    void theSaveScriptRunsBeforeSavingAndTheLoadScriptOnReopening(@TempDir Path dir) throws Exception {
        project.setBeforeSaveScript("project.description = 'saved by the script'");
        project.setAfterLoadScript("project.description = project.description + ' and loaded'");
        project.saveAs(dir.resolve("scripts.xml").toString());

        // reloadProject returns a new object, so the field is replaced and removeProject after the
        // test acts on the reloaded project. The save script sets 'saved by the script', then the
        // load script appends ' and loaded'.
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().reloadProject(project);
        assertEquals("saved by the script and loaded", project.getDescription());
    }

    /**
     * Picks, among all buttons inside the editor, the one whose tooltip is Run this script.
     * orElseThrow fails the test if no button has it.
     */
    private static AbstractButton runButton(GroovyEditorComponent editor) {
        return findComponents(editor, AbstractButton.class).stream()
                .filter(button -> "Run this script".equals(button.getToolTipText())).findFirst().orElseThrow();
    }
}
