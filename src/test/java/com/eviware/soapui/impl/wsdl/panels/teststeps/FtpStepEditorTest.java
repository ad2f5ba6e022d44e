/*
 * Tests the FTP step and its editor against a fake FTP server on the loopback address, holding an
 * in-memory file system. Before each test the server gets a user and an upload folder and starts
 * on a free port, and a minimal project is imported. One test fills the editor, runs it and reads
 * the uploaded file from the fake file system, then shows a login error. The other sets the step's
 * properties directly and checks failures and success from its runs.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.FTPTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockftpserver.core.session.DefaultSession;
import org.mockftpserver.core.session.Session;
import org.mockftpserver.core.socket.ServerSocketFactory;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FtpStepEditorTest {
    /**
     * Binds each server socket to the loopback address with a backlog of 50, whatever port is
     * asked for.
     */
    private static final ServerSocketFactory LOOPBACK = port -> new ServerSocket(port, 50,
            InetAddress.getLoopbackAddress());
    @TempDir
    Path dir;
    private WsdlProject project;
    private WsdlTestCase testCase;
    private final UnixFakeFileSystem files = new UnixFakeFileSystem();
    private final FakeFtpServer server = new FakeFtpServer() {
        {
            serverSocketFactory = LOOPBACK;
        }

        @Override
        protected Session createSession(Socket socket) {
            Session session = super.createSession(socket);
            try {
                Field factory = DefaultSession.class.getDeclaredField("serverSocketFactory");
                factory.setAccessible(true);
                factory.set(session, LOOPBACK);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return session;
        }
    };

    @BeforeEach
    void startServerAndOpenProject() throws Exception {
        // The user's home folder holds one folder, in, which the upload targets.
        files.add(new DirectoryEntry("/home/anna/in"));
        server.setFileSystem(files);
        server.addUserAccount(new UserAccount("anna", "secret", "/home/anna"));
        // Port 0 lets the system pick a free port; getServerControlPort reads it back after start.
        server.setServerControlPort(0);
        server.start();
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("ftp.xml"), "<con:soapui-project xmlns:con="
                + "'http://eviware.com/soapui/config' name='Ftp'><con:testSuite name='Suite'>"
                + "<con:testCase name='Case'/></con:testSuite></con:soapui-project>");
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
    }

    @AfterEach
    void stopServerAndCloseProject() {
        server.stop();
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    @Test
    void runningTheStepFromItsEditorUploadsTheFileOrShowsItsError() throws Exception {
        Path source = Files.writeString(dir.resolve("report.csv"), "id;total\n1;42\n");
        FTPTestStep step = (FTPTestStep) onEdt(() -> testCase.insertNewStep(
                WsdlTestStepRegistry.getInstance().getFactory(FTPTestStep.TYPE), 0,
                ReadyApiActions.CREATE_TEST_STEP_FROM_PANEL, WsdlTestStepFactory.Source.TOOLBAR));
        FTPTestStepDesktopPanel editor = (FTPTestStepDesktopPanel) FileStepEditorsTest.openEditor(step);
        onEdt(() -> {
            // Password fields are filtered out, leaving in order host, port, user, local file,
            // server folder and remote file name.
            List<JTextField> fields = findComponents(editor, JTextField.class).stream()
                    .filter(field -> !(field instanceof JPasswordField)).toList();
            fields.get(0).setText("localhost");
            fields.get(1).setText(String.valueOf(server.getServerControlPort()));
            fields.get(2).setText("anna");
            fields.get(3).setText(source.toString());
            fields.get(4).setText("in");
            fields.get(5).setText("uploaded.csv");
            findComponents(editor, JPasswordField.class).get(0).setText("secret");
            // a key that makes the port no number is refused, and the last port stays
            try {
                fields.get(1).getDocument().insertString(fields.get(1).getText().length(), "x", null);
            } catch (javax.swing.text.BadLocationException e) {
                throw new IllegalStateException(e);
            }
        });
        // After the refused key the step still holds the server's port.
        assertEquals(String.valueOf(server.getServerControlPort()), step.getPort());

        onEdt(() -> editor.getRunAction().actionPerformed(null));
        // The upload runs in the background, so the fake file system is polled up to 100 times at
        // 50 ms, about five seconds.
        for (int i = 0; i < 100 && files.getEntry("/home/anna/in/uploaded.csv") == null; i++) {
            Thread.sleep(50);
        }
        FileEntry uploaded = (FileEntry) files.getEntry("/home/anna/in/uploaded.csv");
        try (InputStream in = uploaded.createInputStream()) {
            assertEquals("id;total\n1;42\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // With a wrong password the run shows an error dialog; closing it returns its text, which
        // starts with the FTP reply code 530.
        onEdt(() -> findComponents(editor, JPasswordField.class).get(0).setText("wrong"));
        onEdt(() -> editor.getRunAction().actionPerformed(null));
        String error = ReadyApiTestApp.closeMessageDialog("Error");
        assertTrue(error.startsWith("Login failed: 530"), error);
    }

    @Test
    void aWrongPasswordOrMissingFolderFailsTheStepWithTheServersAnswer() throws Exception {
        Path source = Files.writeString(dir.resolve("a.txt"), "a");
        // This step is added by type and set through its setters, so no editor is involved.
        FTPTestStep step = (FTPTestStep) onEdt(() -> testCase.addTestStep(FTPTestStep.TYPE, "Upload"));
        step.setHost("localhost");
        step.setPort(String.valueOf(server.getServerControlPort()));
        step.setUser("anna");
        step.setPassword("wrong");
        step.setLocalPath(source.toString());
        TestStepResult result = step.run(null, new WsdlTestRunContext(step));
        assertEquals(TestStepStatus.FAILED, result.getStatus());
        // The first result message carries the server's answer to the failed login.
        assertTrue(result.getMessages()[0].startsWith("Login failed: 530"), result.getMessages()[0]);

        step.setPassword("secret");
        step.setServerPath("missing");
        result = step.run(null, new WsdlTestRunContext(step));
        assertEquals(TestStepStatus.FAILED, result.getStatus());
        // An unknown server folder fails the step before any upload, so nothing lands in the home
        // folder.
        assertTrue(result.getMessages()[0].startsWith("No folder [missing]"), result.getMessages()[0]);
        assertNull(files.getEntry("/home/anna/a.txt"));

        // An empty server path uploads into the user's home folder under the local file's name.
        step.setServerPath("");
        assertEquals(TestStepStatus.OK, step.run(null, new WsdlTestRunContext(step)).getStatus());
        assertTrue(files.exists("/home/anna/a.txt"));
    }
}
