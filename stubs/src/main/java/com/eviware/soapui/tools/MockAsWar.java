// Stand-in for the host platform's packager of a virtual-service project as a web application: a WAR folder
// with the project and settings under WEB-INF/soapui and a web.xml, packed into a WAR file when one is named.
package com.eviware.soapui.tools;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only the project file, the settings file and a generated web.xml go into the WAR folder in this
 * stub, and includeExt only becomes an init-param; no WEB-INF/lib is made and no jars are copied,
 * unlike SoapUI, whose packager copies its own libraries into WEB-INF/lib and, with includeExt
 * set, the jars of its ext folder as well.
 */
public class MockAsWar {
    private static final Logger log = LoggerFactory.getLogger(MockAsWar.class);

    protected final File projectFile;
    protected final File settingsFile;
    protected final File warDir;
    protected final File warFile;
    protected File webInf;
    protected File soapuiDir;
    private final boolean includeExt;
    private final boolean actions;
    private final boolean listeners;
    private final String localEndpoint;
    private final boolean enableWebUI;

    public MockAsWar(String projectPath, String settingsPath, String warDir, String warFile, boolean includeExt,
            boolean actions, boolean listeners, String localEndpoint, boolean enableWebUI, WsdlProject project) {
        this.projectFile = new File(projectPath);
        this.settingsFile = settingsPath == null ? null : new File(settingsPath);
        this.warDir = new File(warDir);
        this.warFile = warFile == null || warFile.isEmpty() ? null : new File(warFile);
        this.includeExt = includeExt;
        this.actions = actions;
        this.listeners = listeners;
        this.localEndpoint = localEndpoint;
        this.enableWebUI = enableWebUI;
    }

    /**
     * Builds the WAR folder and packs it into the WAR file when one was named.
     */
    public void createMockAsWarArchive() throws IOException {
        if (prepareWarFile() && warFile != null) {
            JarPackager.createJarArchive(warFile, warDir);
        }
    }

    protected boolean prepareWarFile() {
        if (!createWarFileSystem()) {
            return false;
        }
        copyProjectFile();
        try {
            if (settingsFile != null && settingsFile.isFile()) {
                JarPackager.copyFileToDir(settingsFile, soapuiDir);
            }
            StringBuilder content = new StringBuilder();
            createContent(content);
            Files.writeString(new File(webInf, "web.xml").toPath(), content, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            log.error("Failed to prepare the WAR folder " + warDir, e);
            return false;
        }
    }

    /**
     * Creates WAR/WEB-INF/soapui; false when the WAR folder is a file or cannot be created.
     */
    protected boolean createWarFileSystem() {
        if (warDir.isFile()) {
            return false;
        }
        webInf = new File(warDir, "WEB-INF");
        soapuiDir = new File(webInf, "soapui");
        return soapuiDir.isDirectory() || soapuiDir.mkdirs();
    }

    protected void copyProjectFile() {
        try {
            JarPackager.copyFileToDir(projectFile, soapuiDir);
        } catch (IOException e) {
            log.error("Failed to copy the project file " + projectFile, e);
        }
    }

    /**
     * The web.xml of the mock servlet: the project, settings and scripts folders and the options.
     */
    protected void createContent(StringBuilder content) {
        content.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<web-app>\n")
                .append("  <servlet>\n    <servlet-name>mock</servlet-name>\n")
                .append(initParam("projectFile", "WEB-INF/soapui/" + projectFile.getName()))
                .append(initParam("settingsFile", settingsFile == null ? "" : "WEB-INF/soapui/" + settingsFile.getName()))
                .append(initParam("scriptsDir", "WEB-INF/scripts"))
                .append(initParam("includeExt", String.valueOf(includeExt)))
                .append(initParam("enableActions", String.valueOf(actions)))
                .append(initParam("enableListeners", String.valueOf(listeners)))
                .append(initParam("localEndpoint", localEndpoint == null ? "" : localEndpoint))
                .append(initParam("enableWebUI", String.valueOf(enableWebUI)))
                .append("  </servlet>\n</web-app>\n");
    }

    private static String initParam(String name, String value) {
        return "    <init-param><param-name>" + name + "</param-name><param-value>" + value
                + "</param-value></init-param>\n";
    }

    protected void clearDir(File dir) {
        try {
            FileUtils.cleanDirectory(dir);
        } catch (IOException e) {
            log.error("Failed to clear " + dir, e);
        }
    }
}
