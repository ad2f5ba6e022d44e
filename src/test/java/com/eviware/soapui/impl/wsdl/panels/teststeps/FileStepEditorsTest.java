/*
 * Tests the editors of the file wait step and the create-and-wait-for-removal file step, setting
 * fields through Swing and checking the step values and runs. Before each test a project file with
 * one suite and one empty test case is written to a temporary folder and imported; after each test
 * it is removed from the workspace. addStep inserts a new step of a given type at the top of the
 * test case, and openEditor selects it and polls the desktop until its editor panel exists. Helper
 * threads write or delete files while the step's run waits on the test thread.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FileStepEditorsTest {
    @TempDir
    Path dir;
    private WsdlProject project;
    private WsdlTestCase testCase;

    @BeforeEach
    void openProject() throws Exception {
        ReadyApiTestApp.app();
        // The minimal project has one suite holding one empty test case, so each test adds the
        // steps it needs.
        Path file = Files.writeString(dir.resolve("files.xml"), "<con:soapui-project xmlns:con="
                + "'http://eviware.com/soapui/config' name='Files'><con:testSuite name='Suite'>"
                + "<con:testCase name='Case'/></con:testSuite></con:soapui-project>");
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
    }

    @AfterEach
    void closeProject() {
        // Removing the project from the workspace keeps each test's fresh import from sitting
        // beside the last one.
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    @Test
    void theFileWaitStepWaitsForTheFileItsEditorNamesAndDeletesIt() throws Exception {
        FileWaitTestStep step = (FileWaitTestStep) addStep(FileWaitTestStep.TYPE);
        FileWaitDesktopPanel editor = (FileWaitDesktopPanel) openEditor(step);
        Path expected = dir.resolve("out.txt");
        // The editor's first text field holds the file name, and the setters below work by
        // component order.
        JTextField fileName = findComponents(editor, JTextField.class).get(0);
        onEdt(() -> fileName.setText(expected.toString()));
        // Index 0 of the measure combo is milliseconds, so the spinner value is taken as a timeout
        // in milliseconds.
        onEdt(() -> findComponents(editor, JComboBox.class).get(0).setSelectedIndex(0));
        // the spinner's range follows the chosen measure: milliseconds reach the largest timeout
        assertEquals(Integer.MAX_VALUE, onEdt(() -> ((SpinnerNumberModel) findComponents(editor, JSpinner.class)
                .get(0).getModel()).getMaximum()));
        // 3000 in milliseconds gives a timeout of 3000, and the checkbox turns on deleting the
        // file once it is found.
        onEdt(() -> findComponents(editor, JSpinner.class).get(0).setValue(3000));
        onEdt(() -> findComponents(editor, JCheckBox.class).get(0).doClick());
        assertEquals(expected.toString(), step.getFileName());
        assertEquals(3000, step.getTimeout());
        assertTrue(step.isDeleteFile());

        // The file appears after 300 ms, well within the 3000 ms timeout, so the run succeeds and
        // then deletes the file.
        Thread writer = new Thread(() -> {
            try {
                Thread.sleep(300);
                Files.writeString(expected, "done");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        writer.start();
        assertEquals(TestStepStatus.OK, step.run(null, new WsdlTestRunContext(step)).getStatus());
        assertFalse(Files.exists(expected));

        // one second in the seconds measure, and no file comes
        onEdt(() -> findComponents(editor, JComboBox.class).get(0).setSelectedIndex(1));
        onEdt(() -> findComponents(editor, JSpinner.class).get(0).setValue(1));
        // One in the seconds measure is stored as 1000 ms; the earlier file was deleted, so the
        // run waits out the second and fails.
        assertEquals(1000, step.getTimeout());
        assertEquals(TestStepStatus.FAILED, step.run(null, new WsdlTestRunContext(step)).getStatus());
    }

    @Test
    void theCreateFileStepWritesTheContentAndWaitsForTheFileToBeRemoved() throws Exception {
        CreateAndWaitForRemoveFileTestStep step = (CreateAndWaitForRemoveFileTestStep) addStep(
                CreateAndWaitForRemoveFileTestStep.TYPE);
        DesktopPanel editor = openEditor(step);
        onEdt(() -> {
            // Fields in order: target folder, file name with a ${fileBase} placeholder, content,
            // encoding and a timeout of 2 in the default measure.
            findComponents(editor.getComponent(), JTextField.class).get(0).setText(dir.toString());
            findComponents(editor.getComponent(), JTextField.class).get(1).setText("${fileBase}.txt");
            findComponents(editor.getComponent(), JTextArea.class).get(0).setText("ready");
            findComponents(editor.getComponent(), JComboBox.class).get(0).setSelectedItem("UTF-16");
            findComponents(editor.getComponent(), JSpinner.class).get(0).setValue(2);
        });
        // 2 in the spinner is stored as 2000, so the default measure is seconds.
        assertEquals(2000, step.getTimeout());
        WsdlTestRunContext context = new WsdlTestRunContext(step);
        // The context property fileBase fills the placeholder, so the step writes created.txt into
        // the temporary folder.
        context.setProperty("fileBase", "created");
        Path created = dir.resolve("created.txt");

        // The remover polls up to 100 times at 20 ms for the file, checks that its content decodes
        // as UTF-16, then deletes it so the step's wait ends.
        Thread remover = new Thread(() -> {
            try {
                for (int i = 0; i < 100 && !Files.exists(created); i++) {
                    Thread.sleep(20);
                }
                assertEquals("ready", Files.readString(created, java.nio.charset.StandardCharsets.UTF_16));
                Files.delete(created);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        remover.start();
        assertEquals(TestStepStatus.OK, step.run(null, context).getStatus());
        // Joining the remover makes sure the file is gone before the next runs.
        remover.join();

        // the file now stays: the run fails after the timeout, and again at once since it may not be overwritten
        assertEquals(TestStepStatus.FAILED, step.run(null, context).getStatus());
        assertTrue(Files.exists(created));
        // The third run must fail in under a second, well below the 2000 ms timeout, so it fails
        // without waiting.
        long start = System.currentTimeMillis();
        assertEquals(TestStepStatus.FAILED, step.run(null, context).getStatus());
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    /**
     * Looks up the factory for the type and inserts a new step at index 0 on the event thread, as
     * the toolbar does.
     */
    private WsdlTestStep addStep(String type) {
        WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory(type);
        return onEdt(() -> testCase.insertNewStep(factory, 0, ReadyApiActions.CREATE_TEST_STEP_FROM_PANEL,
                WsdlTestStepFactory.Source.TOOLBAR));
    }

    /**
     * Selects the step and polls the desktop up to 50 times at 100 ms for its editor, failing with
     * the step name if none appears; the FTP editor test uses it too.
     */
    static DesktopPanel openEditor(WsdlTestStep step) throws InterruptedException {
        ReadyApiTestApp.select(step);
        for (int i = 0; i < 50; i++) {
            DesktopPanel panel = onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(step));
            if (panel != null) {
                return panel;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No editor for " + step.getName());
    }
}
