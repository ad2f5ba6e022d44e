/*
 * Tests the program start and its main window through the shared instance from ReadyApiTestApp:
 * visible menus, injected singletons, switching modules from the toolbar, the restart command,
 * importing, creating and saving projects, and navigator updates. One test instead runs this
 * class's main in a child JVM whose temporary user.home holds settings listing a project to open.
 * It reads the child's output to check that encrypted values are masked from the first log line
 * on. Tests that add a project to the shared workspace remove it afterwards, so later tests see
 * the workspace as it was.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.SoapUICoreModule;
import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.ready.ClassicModuleGui;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.StarterPageDesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.ReadyApiDisplayDispatcher;
import com.welvitro.ready.core.module.ReadyApiModule;

import java.awt.Component;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReadyApiMainTest {

    /**
     * The start in a JVM of its own, with the project files of the arguments, then a log line with the example
     * project's encrypted value.
     */
    public static void main(String[] args) throws Exception {
        // With no options defined, arguments that don't start with a dash stay plain arguments,
        // here the project file path.
        ReadyApiMain app = ReadyApiMain.start(new DefaultParser().parse(new Options(), args));
        // The log line is written on the event thread right after runReadyApi returns, so it comes
        // after startup.
        SwingUtilities.invokeAndWait(() -> {
            app.runReadyApi();
            LoggerFactory.getLogger(ReadyApiMainTest.class).info("started with key=s3cr3t-api-key");
        });
        // halt ends the JVM at once without running shutdown hooks, so the child exits despite
        // live Swing threads and the parent's read reaches end of stream.
        Runtime.getRuntime().halt(0);
    }

    @Test
    void encryptedValuesOfTheProjectOpenedAtTheStartAreMaskedFromTheStart(@TempDir Path dir) throws Exception {
        // Appends to the example an afterLoadScript, placed before the closing root tag, that logs
        // the apiKey property when the project loads.
        Path file = Files.writeString(dir.resolve("started.xml"), Files.readString(Path.of("examples/petstore-project.xml"))
                .replace("</con:soapui-project>", "<con:afterLoadScript>log.info(\"loaded with key=\" + "
                        + "project.getPropertyValue(\"apiKey\"))</con:afterLoadScript></con:soapui-project>"));
        // The workspace opens the project, and runs its load script, while the core starts.
        Properties settings = new Properties();
        // The settings list this file as an open project; stored under dir/.readyapi, they are
        // read by the child because its user.home is dir.
        settings.setProperty(WorkspaceImpl.PROJECTS_SETTING, file.toString());
        try (OutputStream out = Files.newOutputStream(Files.createDirectories(dir.resolve(".readyapi"))
                .resolve("readyapi-settings.xml"))) {
            settings.storeToXML(out, null);
        }
        // Starts the same java binary with this class path, this class as main and the project
        // file as its argument.
        Process start = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"), ReadyApiMainTest.class.getName(),
                file.toString()).redirectErrorStream(true).start();
        // Reads until the child closes its output, that is until it exits; stderr is merged in, so
        // log lines show up whichever stream carries them.
        String output = new String(start.getInputStream().readAllBytes());

        // Both the main thread's line and the load script's line must show the value masked; the
        // whole output serves as the failure message.
        assertTrue(output.contains("started with key=******") && output.contains("loaded with key=******"), output);
    }

    @Test
    void aProjectSavedForTheFirstTimeIsInTheListTheNextStartOpens(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        WsdlProject project = (WsdlProject) ApplicationEnvironment.getWorkspace().createProject("First Saved");
        try {
            project.saveAs(dir.resolve("first.xml").toString());
            // Saving a project for the first time should add its path to the projects setting.
            assertTrue(ApplicationEnvironment.getSettings().getString(WorkspaceImpl.PROJECTS_SETTING, "")
                    .contains(dir.resolve("first.xml").toString()));
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }

    @Test
    void startOpensTheMainWindowOverTheInjectedCore() {
        ReadyApiMain app = ReadyApiTestApp.app();

        assertTrue(onEdt(() -> app.getMainWindow().isShowing()));
        // Hidden menus are left out; the cast expects every menu bar component to be a JMenu.
        List<String> menus = onEdt(() -> Arrays.stream(app.getMainWindow().getJMenuBar().getComponents())
                .filter(Component::isVisible).map(menu -> ((JMenu) menu).getText()).toList());
        assertEquals(List.of("File", "Edit", "Project", "View", "Help"), menus);
        // The injector must hand out the same core and event bus objects as their static
        // accessors.
        assertSame(SoapUIProCore.getInstance(), ReadyApiTestApp.injector().getInstance(SoapUICore.class));
        assertSame(EventBus.getEventBus(), ReadyApiTestApp.injector().getInstance(ReadyApiEventBus.class));
        assertNotNull(ReadyApiTestApp.injector().getInstance(SoapUICoreModule.FunctionalCoreLifecycle.class));
        assertInstanceOf(Navigator.class, ApplicationEnvironment.getNavigator());
    }

    @Test
    void toolModulesShowTheFunctionalModule() {
        ReadyApiMain app = ReadyApiTestApp.app();
        ReadyApiDisplayDispatcher dispatcher = ReadyApiTestApp.injector().getInstance(ReadyApiDisplayDispatcher.class);

        AbstractButton virtualization = ReadyApiTestApp.toolbarButton(ModuleType.SERVICE_V.getName());
        // Clicking the virtualization button is expected to end with the functional module active,
        // shown through the classic GUI, and with its own toolbar button selected.
        onEdt(() -> virtualization.doClick());

        ReadyApiModule active = dispatcher.getActiveModule();
        assertEquals(ModuleType.SOAPUI_NG, active.getModuleType());
        assertInstanceOf(ClassicModuleGui.class, active.getGui());
        AbstractButton functional = ReadyApiTestApp.toolbarButton(ModuleType.SOAPUI_NG.getName());
        assertTrue(onEdt(functional::isSelected));
    }

    @Test
    void restartRunsThisMainClassWithItsClassPathAndArguments() {
        // Built with own.xml as start arguments and asked to relaunch with other.xml as well.
        List<String> command = new ReadyApiMain(ReadyApiTestApp.injector(), List.of("own.xml")).relaunchCommand("other.xml");

        // For a command such as [java, -cp, path, ReadyApiMain, own.xml, other.xml], the two
        // entries before the main class are -cp and the class path, and everything after it is the
        // arguments; a missing class name gives -1 and subList fails.
        int main = command.indexOf(ReadyApiMain.class.getName());
        assertEquals(List.of("-cp", System.getProperty("java.class.path")), command.subList(main - 2, main));
        assertEquals(List.of("own.xml", "other.xml"), command.subList(main + 1, command.size()));
    }

    @Test
    void importProjectButtonOfTheStartPageOpensTheChosenProject(@TempDir Path dir) throws Exception {
        ReadyApiMain app = ReadyApiTestApp.app();
        Path projectFile = Files.copy(Path.of("examples/petstore-project.xml"), dir.resolve("imported.xml"));
        // A project selected by an earlier test shows its overview instead of the start page.
        onEdt(() -> UISupport.showDesktopPanel(new StarterPageDesktopPanel(ApplicationEnvironment.getWorkspace())));
        JButton importButton = onEdt(() -> (JButton) ReadyApiTestApp.findButton(app.getMainWindow().getContentPane(), "Import Project"));

        // Queued without waiting, so that the test thread can find and answer the Open dialog.
        ReadyApiTestApp.later(importButton::doClick);
        JDialog dialog = ReadyApiTestApp.waitForDialog("Open");
        onEdt(() -> {
            JFileChooser chooser = ReadyApiTestApp.findComponents(dialog, JFileChooser.class).get(0);
            chooser.setSelectedFile(projectFile.toFile());
            // Approving the chooser closes the Open dialog with the chosen file.
            chooser.approveSelection();
        });

        // The import may finish after the dialog closes, so the workspace is polled for the file.
        Project project = waitForProject(projectFile.toFile());
        assertEquals("Pet Store", project.getName());
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    @Test
    void fileMenuCreatesAnEmptyProjectInTheWorkspace() throws Exception {
        ReadyApiMain app = ReadyApiTestApp.app();
        // Menu 0 is taken to be File.
        JMenu file = onEdt(() -> app.getMainWindow().getJMenuBar().getMenu(0));
        JMenuItem create = onEdt(() -> findMenuItem(file, "Create Empty Project"));
        assertTrue(onEdt(() -> findMenuItem(file, "Import Project").isEnabled()));
        assertTrue(onEdt(create::isEnabled));

        ReadyApiTestApp.later(create::doClick);
        // Create Empty Project asks for a name in an Input prompt; the name is typed and OK
        // pressed.
        ReadyApiTestApp.answerOptionDialog("Input", "Own Project", JOptionPane.OK_OPTION);

        Project project = onEdt(() -> ApplicationEnvironment.getWorkspace().getProjectByName("Own Project"));
        assertNotNull(project);
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    @Test
    void saveFollowsTheSelectedItemAndWritesItsProject(@TempDir Path dir) throws Exception {
        ReadyApiMain app = ReadyApiTestApp.app();
        Path projectFile = Files.copy(Path.of("examples/petstore-project.xml"), dir.resolve("saved.xml"));
        WsdlProject project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(projectFile.toString());
        AbstractButton save = ReadyApiTestApp.toolbarButton("Save");
        try {
            // Selecting a test case is enough to enable Save, which acts on the project the
            // selection belongs to.
            ReadyApiTestApp.select(project.getTestSuiteList().get(0).getTestCaseList().get(0));
            assertTrue(onEdt(save::isEnabled));

            // Changing the description straight on the config gives the save something to write
            // that can be found in the file.
            project.getConfig().setDescription("saved from the toolbar");
            onEdt(() -> save.doClick());
            assertTrue(Files.readString(projectFile).contains("saved from the toolbar"));

            assertTrue(onEdt(() -> Arrays.stream(app.getMainWindow().getJMenuBar().getComponents())
                    .anyMatch(menu -> menu.isVisible() && "Project".equals(((JMenu) menu).getText()))));
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
        // Once the project is removed, Save is disabled again.
        assertFalse(onEdt(save::isEnabled));
    }

    @Test
    void aTestStepAddedToAnOpenProjectShowsInTheNavigatorAtOnce(@TempDir Path dir) throws Exception {
        WsdlProject project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("steps.xml"));
        Navigator navigator = ApplicationEnvironment.getNavigator();
        try {
            WsdlTestCase testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
            // The test case is expanded first, so the new step's row must appear on its own.
            onEdt(() -> navigator.getMainTree().expandPath(navigator.getTreePath(testCase)));
            WsdlTestStep step = onEdt(() -> testCase.addTestStep("delay", "Added later"));
            // A row index of zero or more means the step's node is shown in the tree.
            assertTrue(onEdt(() -> navigator.getMainTree().getRowForPath(navigator.getTreePath(step)) >= 0));
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }

    /**
     * Looks only at the menu's direct entries, skipping separators and other components; when no
     * entry matches, orElseThrow throws NoSuchElementException.
     */
    private static JMenuItem findMenuItem(JMenu menu, String text) {
        return Arrays.stream(menu.getMenuComponents()).filter(JMenuItem.class::isInstance).map(JMenuItem.class::cast)
                .filter(item -> text.equals(item.getText())).findFirst().orElseThrow();
    }

    /**
     * Polls the workspace every 100 ms, up to 100 times (ten seconds), for a project whose path
     * equals the file's absolute path.
     */
    private static Project waitForProject(File file) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Project project : ApplicationEnvironment.getWorkspace().getProjectList()) {
                if (file.getAbsolutePath().equals(project.getPath())) {
                    return project;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Project was not imported");
    }
}
