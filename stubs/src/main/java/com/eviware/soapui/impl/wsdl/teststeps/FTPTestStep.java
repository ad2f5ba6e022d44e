// Stand-in for the host platform's FTP step: it uploads a local file to a folder of an FTP server (commons-net) or,
// in SFTP mode, of an SSH server (JSch).
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.FtpStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FTPTestStep extends WsdlTestStep {
    public static final String TYPE = "ftp";
    public static final String HOST_NAME_PROPERTY = FTPTestStep.class.getName() + "@host";
    public static final String PORT_PROPERTY = FTPTestStep.class.getName() + "@port";
    public static final String LOCAL_PATH_PROPERTY = FTPTestStep.class.getName() + "@localPath";
    public static final String SERVER_PATH_PROPERTY = FTPTestStep.class.getName() + "@serverPath";
    public static final String FILE_NAME_PROPERTY = FTPTestStep.class.getName() + "@fileName";
    private FtpStepConfig stepConfig;
    private volatile FTPClient ftpClient;
    private volatile Session sftpSession;
    private volatile boolean canceled;

    public FTPTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config);
        stepConfig = (FtpStepConfig) typedConfig(FtpStepConfig.type);
    }

    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        stepConfig = (FtpStepConfig) typedConfig(FtpStepConfig.type);
    }

    public String getHost() {
        return StringUtils.defaultString(stepConfig.getHost());
    }

    public void setHost(String host) {
        String old = getHost();
        stepConfig.setHost(host);
        notifyPropertyChanged(HOST_NAME_PROPERTY, old, host);
    }

    /**
     * The port, "0" or empty for the protocol's default.
     */
    public String getPort() {
        return StringUtils.defaultString(stepConfig.getPort());
    }

    /**
     * Takes a port number; anything else is refused with a NumberFormatException.
     */
    public void setPort(String port) {
        Integer.parseInt(port.trim());
        String old = getPort();
        stepConfig.setPort(port.trim());
        notifyPropertyChanged(PORT_PROPERTY, old, port.trim());
    }

    public String getUser() {
        return StringUtils.defaultString(stepConfig.getUser());
    }

    public void setUser(String user) {
        stepConfig.setUser(user);
    }

    public String getPassword() {
        return StringUtils.defaultString(stepConfig.getPassword());
    }

    public void setPassword(String password) {
        stepConfig.setPassword(password);
    }

    public String getLocalPath() {
        return StringUtils.defaultString(stepConfig.getLocalPath());
    }

    public void setLocalPath(String localPath) {
        String old = getLocalPath();
        stepConfig.setLocalPath(localPath);
        notifyPropertyChanged(LOCAL_PATH_PROPERTY, old, localPath);
    }

    public String getServerPath() {
        return StringUtils.defaultString(stepConfig.getServerPath());
    }

    public void setServerPath(String serverPath) {
        String old = getServerPath();
        stepConfig.setServerPath(serverPath);
        notifyPropertyChanged(SERVER_PATH_PROPERTY, old, serverPath);
    }

    public String getFileName() {
        return StringUtils.defaultString(stepConfig.getFileName());
    }

    public void setFileName(String fileName) {
        String old = getFileName();
        stepConfig.setFileName(fileName);
        notifyPropertyChanged(FILE_NAME_PROPERTY, old, fileName);
    }

    public boolean isSftpMode() {
        return stepConfig.getSftp();
    }

    public void setSftpMode(boolean sftpMode) {
        stepConfig.setSftp(sftpMode);
    }

    public String getPrivateKey() {
        return StringUtils.defaultString(stepConfig.getPrivateKey());
    }

    public void setPrivateKey(String privateKey) {
        stepConfig.setPrivateKey(privateKey);
    }

    /**
     * Uploads the source file (all fields expanded) into the remote folder under the file name, or under the
     * source file's own name when none is given. Run from its editor (runFromUI in the context), it shows its error.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        canceled = false;
        String host = PropertyExpander.expandProperties(context, getHost());
        int port = StringUtils.isBlank(getPort()) ? 0 : Integer.parseInt(getPort());
        String localPath = PropertyExpander.expandProperties(context, getLocalPath());
        String serverPath = PropertyExpander.expandProperties(context, getServerPath());
        String fileName = PropertyExpander.expandProperties(context, getFileName());
        if (fileName.isBlank()) {
            fileName = new java.io.File(localPath).getName();
        }
        try (InputStream in = new FileInputStream(localPath)) {
            if (isSftpMode()) {
                sftpUpload(host, port == 0 ? 22 : port, serverPath, fileName, in, context);
            } else {
                ftpUpload(host, port == 0 ? FTP.DEFAULT_PORT : port, serverPath, fileName, in, context);
            }
            result.setStatus(TestStepResult.TestStepStatus.OK);
            result.addMessage("Uploaded [" + localPath + "] to " + host + ":" + serverPath + "/" + fileName);
        } catch (IOException | JSchException | SftpException e) {
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            result.setStatus(canceled ? TestStepResult.TestStepStatus.CANCELED : TestStepResult.TestStepStatus.FAILED);
            result.addMessage(message);
            result.setError(e);
            if (Boolean.TRUE.equals(context.getProperty("runFromUI")) && !canceled) {
                UISupport.showErrorMessage(message);
            }
        } finally {
            result.stopTimer();
        }
        return result;
    }

    private void ftpUpload(String host, int port, String serverPath, String fileName, InputStream in,
                           TestCaseRunContext context) throws IOException {
        FTPClient client = new FTPClient();
        ftpClient = client;
        try {
            client.connect(host, port);
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                throw new IOException("FTP server refused the connection: " + client.getReplyString().trim());
            }
            if (!client.login(PropertyExpander.expandProperties(context, getUser()),
                    PropertyExpander.expandProperties(context, getPassword()))) {
                throw new IOException("Login failed: " + client.getReplyString().trim());
            }
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
            if (!serverPath.isBlank() && !client.changeWorkingDirectory(serverPath)) {
                throw new IOException("No folder [" + serverPath + "] on the server: " + client.getReplyString().trim());
            }
            if (!client.storeFile(fileName, in)) {
                throw new IOException("Upload failed: " + client.getReplyString().trim());
            }
            client.logout();
        } finally {
            ftpClient = null;
            if (client.isConnected()) {
                client.disconnect();
            }
        }
    }

    private void sftpUpload(String host, int port, String serverPath, String fileName, InputStream in,
                            TestCaseRunContext context) throws JSchException, SftpException {
        JSch jsch = new JSch();
        if (!getPrivateKey().isBlank()) {
            jsch.addIdentity(getPrivateKey());
        }
        Session session = jsch.getSession(PropertyExpander.expandProperties(context, getUser()), host, port);
        sftpSession = session;
        try {
            session.setPassword(PropertyExpander.expandProperties(context, getPassword()));
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();
            ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect();
            if (!serverPath.isBlank()) {
                channel.cd(serverPath);
            }
            channel.put(in, fileName);
            channel.disconnect();
        } finally {
            sftpSession = null;
            session.disconnect();
        }
    }

    /**
     * Breaks the connection of a running upload.
     */
    @Override
    public boolean cancel() {
        canceled = true;
        try {
            FTPClient client = ftpClient;
            if (client != null) {
                client.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
        Session session = sftpSession;
        if (session != null) {
            session.disconnect();
        }
        return true;
    }
}
