/*
 * Locates and creates the application's directories. The per-user data directory lives under
 * user.home, with logs, logs/virts and data below it. The install home comes from the soapui.home
 * system property; under IntelliJ IDEA it is guessed from the class location, and otherwise it
 * falls back to the current directory. Each accessor resolves the path again and checks the file
 * system on every call, throwing RuntimeException when a directory cannot be created or written.
 */
package com.welvitro.ready.core;

import com.welvitro.ready.util.ReadyTools;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadyApiPaths {

    public static final String READY_API_HOME_DIR = ".readyapi";
    static Logger log = LoggerFactory.getLogger(ReadyApiPaths.class);

    /**
     * Creates the directory if needed, then requires it to be writable; the path passed in is
     * returned.
     */
    public static Path ensureExistsAndCanWrite(final Path path0) {
        final Path path = ensureExists(path0);

        final File file = path.toFile();

        final boolean ok = file.canWrite();

        if (!ok) {
            throw new RuntimeException("Cannot create or write to local storage at: " + file);
        }
        return path;
    }

    public static Path ensureExists(final Path path) {
        final File file = path.toFile();
        boolean ok = true;
        // An existing path passes unchecked, even if it is a plain file; otherwise mkdirs must
        // create it along with any missing parents.
        if (!file.exists()) {
            ok = file.mkdirs();
        }
        if (!ok) {
            throw new RuntimeException("Cannot create local storage at: " + file);
        }
        return path;
    }

    public static Path readyApiDataDir() {
        return moduleDataDir(READY_API_HOME_DIR);
    }

    /**
     * Resolves the given directory name, such as {@code .readyapi}, under the user's home directory.
     */
    public static Path moduleDataDir(String moduleName) {
        String homePath = System.getProperty("user.home");
        // Without user.home the directory goes under a fresh temporary directory and is neither
        // created nor write-checked here.
        if (homePath == null) {
            try {
                return ReadyTools.createTemporaryDirectory().toPath().resolve(moduleName);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return ensureExistsAndCanWrite(Paths.get(homePath, moduleName));
    }

    public static Path readyApiLogDir() {
        // Every call re-runs the data directory checks before creating logs under it.
        String readyApiDataDir = readyApiDataDir().toAbsolutePath().toString();
        return ensureExistsAndCanWrite(Paths.get(readyApiDataDir, "logs"));
    }

    public static Path relativeToReadyApiLogDir(String path, String... paths) {
        // The extra names are joined first: relativeToReadyApiLogDir("a", "b.log") gives
        // .readyapi/logs/a/b.log under the home directory, and only the logs directory is created.
        return readyApiLogDir().resolve(Paths.get(path, paths));
    }

    public static Path readyApiVirtLogDir() {
        return ensureExistsAndCanWrite(Paths.get(readyApiLogDir().toAbsolutePath().toString(), "virts"));
    }

    public static Path readyApiDatabaseDir() {
        return ensureExistsAndCanWrite(Paths.get(readyApiDataDir().toAbsolutePath().toString(), "data"));
    }

    public static Path relativeToReadyApiDatabaseDir(String path, String... paths) {
        return readyApiDatabaseDir().resolve(Paths.get(path, paths));
    }

    public static Path relativeToReadyApiDataDir(String path, String... paths) {
        return readyApiDataDir().resolve(Paths.get(path, paths));
    }

    public static Path readyApiHomeDir() {
        String homePath = System.getProperty("soapui.home");
        if (homePath == null) {
            try {
                // The guess is tried only when soapui.home is unset and the class path contains
                // idea_rt.jar.
                if (StringUtils.defaultString(System.getProperty("java.class.path")).contains("idea_rt.jar")) {
                    // Launched from IntelliJ IDEA: guess the home dir relative to the compiled classes
                    CodeSource codeSource = Class.forName("com.welvitro.ready.ui.ReadyApiMain").getProtectionDomain().getCodeSource();
                    if (codeSource != null) {
                        URL location = codeSource.getLocation();
                        // Climbs three levels from the code location, so
                        // /work/repo/mod/target/classes becomes /work/repo, then appends the
                        // installer bin path.
                        File homeFile = new File(new File(location.getFile()).getParentFile().getParentFile().getParentFile(), "ready-api-installer/src/dist/bin");
                        if (homeFile.exists()) {
                            homePath = homeFile.getAbsolutePath();
                            log.warn("System property 'soapui.home' is not set! Looks like you are launching from IntelliJ IDEA so using this directory instead: {}", homeFile);
                            // Storing the property makes later calls skip the guess.
                            System.setProperty("soapui.home", homePath);
                        }
                    }
                }
            } catch (ClassNotFoundException ignored) {
            } catch (Exception ww) {
                // A missing main class is ignored silently; any other error is logged, and both
                // cases fall through to the current directory below.
                log.error("Error trying to guess soapui.home", ww);
            }
        }

        if (homePath == null) {
            // The current directory is returned as is, without being created or checked.
            File homeFile = new File(".");
            log.warn("System property 'soapui.home' is not set! Using this directory instead: {}", homeFile);
            return homeFile.toPath();
        }

        // Only existence is ensured here, not write access.
        return ensureExists(Paths.get(homePath));
    }

    public static Path serviceVHomeDir() {
        String homePath = System.getProperty("soapui.home");
        // Same lookup as readyApiHomeDir with a different main class and installer path; both set
        // soapui.home, so whichever guesses first decides the value the other sees.
        if (homePath == null) {
            try {
                if (StringUtils.defaultString(System.getProperty("java.class.path")).contains("idea_rt.jar")) {
                    // Launched from IntelliJ IDEA: guess the home dir relative to the compiled classes
                    CodeSource codeSource = Class.forName("com.welvitro.servicev.ui.ServiceVMain").getProtectionDomain().getCodeSource();
                    if (codeSource != null) {
                        URL location = codeSource.getLocation();
                        File homeFile = new File(new File(location.getFile()).getParentFile().getParentFile().getParentFile(), "service-v-installer/src/dist/bin");
                        if (homeFile.exists()) {
                            homePath = homeFile.getAbsolutePath();
                            log.warn("System property 'soapui.home' is not set! Looks like you are launching from IntelliJ IDEA so using this directory instead: {}", homeFile);
                            System.setProperty("soapui.home", homePath);
                        }
                    }
                }
            } catch (ClassNotFoundException ignored) {
            } catch (Exception ww) {
                log.error("Error trying to guess soapui.home", ww);
            }
        }

        if (homePath == null) {
            File homeFile = new File(".");
            log.warn("System property 'soapui.home' is not set! Using this directory instead: {}", homeFile);
            return homeFile.toPath();
        }

        return ensureExists(Paths.get(homePath));
    }

    public static Path relativeToReadyApiHomeDir(String path, String... paths) {
        return readyApiHomeDir().resolve(Paths.get(path, paths));
    }

    /**
     * Absolute form of the path as a string, obtained through File.
     */
    public static String absolutePath(Path path) {
        return path.toFile().getAbsolutePath();
    }
}
