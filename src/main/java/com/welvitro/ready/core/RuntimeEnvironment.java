/*
 * Keeps static, process-wide facts about how the application runs: command-line or graphical mode,
 * headless display, standalone mode, the command-line runner, stack-trace suppression and shutdown
 * state. Most are plain static fields that callers set and read, while the headless flag is
 * computed lazily from AWT on first read. It also finds a java executable, tests write access to
 * the Program Files folder and shuts down the JavaFX toolkit and the JVM.
 */
package com.welvitro.ready.core;

import com.sun.javafx.application.PlatformImpl;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.util.Optional;

import javafx.application.Platform;

/**
 * Class to get fundamental information on how ReadyAPI is running.
 */
public class RuntimeEnvironment {
    private static boolean commandLine;
    /**
     * Boxed so that null can mean "not yet computed"; isHeadless fills it once from
     * GraphicsEnvironment and reuses it afterwards.
     */
    private static Boolean headless;
    private static boolean isStandalone;
    private static CmdLineRunner runner;
    /**
     * Starts true only when the system property readyapi.blockstacktrace is exactly the string
     * true; setSuppressErrorStacks can override it later.
     */
    private static boolean suppressStacks = "true".equals(System.getProperty("readyapi.blockstacktrace"));
    private static boolean applicationClosing = false;

    public static boolean isCommandLine() {
        return commandLine;
    }

    public static void setCommandLine(boolean commandLine) {
        RuntimeEnvironment.commandLine = commandLine;
    }

    public static boolean isHeadless() {
        if (null == headless) {
            headless = GraphicsEnvironment.isHeadless();
        }

        return headless;
    }

    public static boolean isStandalone() {
        return isStandalone;
    }

    public static void setStandalone(boolean standalone) {
        isStandalone = standalone;
    }

    public static void setCmdLineRunner(CmdLineRunner abstractSoapUIRunner) {
        runner = abstractSoapUIRunner;
    }

    public static CmdLineRunner getCmdLineRunner() {
        return runner;
    }

    public static boolean usingGraphicalEnvironment() {
        // Graphical only when a display exists and command-line mode is off; either condition
        // alone makes this false.
        return !isHeadless() && !isCommandLine();
    }

    /**
     * Search for the java executable path relative to ReadyAPI directory
     **/
    public static String findPathToJavaExecutable() throws URISyntaxException {
        // Get command name from the current process.
        Optional<String> command = ProcessHandle.current().info().command();
        if (command.isPresent()) {
            String path = command.get();
            // Accepts the current process command only if it contains bin and java joined by the
            // platform separator, e.g. /opt/jdk/bin/java; otherwise it falls through to the
            // bundled JRE path.
            if (path.contains(Paths.get("bin", "java").toString())) {
                return path;
            }
        }

        // If previous attempt is not successful then search for files around the ReadyAPI
        File classFile = new File(RuntimeEnvironment.class.getProtectionDomain().getCodeSource().getLocation().toURI());

        // Two directory levels above the class's code source is taken as the install root, e.g. a
        // jar at /opt/app/x/app.jar gives /opt/app and the result /opt/app/jre/bin/java; the path
        // is not checked for existence.
        String rootDirectory = classFile.getParentFile().getParentFile().getAbsolutePath();
        return Paths.get(rootDirectory, "jre", "bin", "java").toString();
    }

    public static boolean canWriteToProgramFiles() {
        try {
            String programFiles = System.getenv("ProgramFiles");
            // Falls back to the x86 variable and then to a fixed Windows path, so the probe always
            // has a folder to try.
            if (programFiles == null) {
                programFiles = System.getenv("ProgramFiles(x86)");
                if (programFiles == null) {
                    programFiles = "C:\\Program Files";
                }
            }

            // Write access is tested by creating foo.txt and deleting it; if foo.txt already
            // exists, createNewFile returns false and so does this method.
            File temp = new File(programFiles, "foo.txt");
            if (!temp.createNewFile()) {
                return false;
            } else {
                temp.delete();
                return true;
            }
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean suppressErrorStacks() {
        return suppressStacks;
    }

    public static void setSuppressErrorStacks(boolean suppressStacks) {
        RuntimeEnvironment.suppressStacks = suppressStacks;
    }

    public static void exitReadyApi(int status) {
        // The JavaFX toolkit is stopped before Platform.exit and the JVM exit; System.exit does
        // not return.
        PlatformImpl.tkExit();
        Platform.exit();
        System.exit(status);
    }

    public static boolean isApplicationClosing() {
        return applicationClosing;
    }

    public static void setApplicationClosing(boolean applicationClosing) {
        RuntimeEnvironment.applicationClosing = applicationClosing;
    }
}
