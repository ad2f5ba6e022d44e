// Stand-in for the host platform's step that creates a file and waits until something removes it.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.CreateFileStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class CreateAndWaitForRemoveFileTestStep extends WsdlTestStep {
    public static final String TYPE = "createAndWaitForRemoveFile";
    /**
     * The first precision shows the timeout in seconds, the second in milliseconds.
     */
    private static final String[] TIME_PRECISION_NAMES = {"seconds", "milliseconds"};
    private static final int MAX_WAITING_TIME_PERIOD = 3_600_000;
    private CreateFileStepConfig stepConfig;

    public CreateAndWaitForRemoveFileTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config);
        stepConfig = (CreateFileStepConfig) typedConfig(CreateFileStepConfig.type);
    }

    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        stepConfig = (CreateFileStepConfig) typedConfig(CreateFileStepConfig.type);
    }

    public String getFolderPath() {
        return stepConfig.getFolder() == null ? "" : stepConfig.getFolder();
    }

    public void setFolderPath(String folderPath) {
        stepConfig.setFolder(folderPath);
    }

    public String getFileName() {
        return stepConfig.getFileName() == null ? "" : stepConfig.getFileName();
    }

    public void setFileName(String fileName) {
        stepConfig.setFileName(fileName);
    }

    public String[] getAvailableEncodings() {
        return Charset.availableCharsets().keySet().toArray(new String[0]);
    }

    public String getFileEncoding() {
        return stepConfig.getEncoding() == null ? "UTF-8" : stepConfig.getEncoding();
    }

    public void setFileEncoding(String encoding) {
        stepConfig.setEncoding(encoding);
    }

    public String getFileContent() {
        return stepConfig.getContent() == null ? "" : stepConfig.getContent();
    }

    public void setFileContent(String content) {
        stepConfig.setContent(content);
    }

    public boolean getOverwrite() {
        return stepConfig.getOverwrite();
    }

    public void setOverwrite(boolean overwrite) {
        stepConfig.setOverwrite(overwrite);
    }

    public boolean getWaitForDeleting() {
        return stepConfig.getWaitForDeleting();
    }

    public void setWaitForDeleting(boolean waitForDeleting) {
        stepConfig.setWaitForDeleting(waitForDeleting);
    }

    /**
     * The time to wait for the removal, in milliseconds.
     */
    public int getTimeout() {
        return stepConfig.getTimeout();
    }

    public void setTimeout(int timeout) {
        stepConfig.setTimeout(timeout);
    }

    public int getMaxWaitingTimePeriod() {
        return MAX_WAITING_TIME_PERIOD;
    }

    public String[] getTimePrecisionNames() {
        return TIME_PRECISION_NAMES.clone();
    }

    public String getTimePrecision() {
        return stepConfig.getTimePrecision() == null ? TIME_PRECISION_NAMES[0] : stepConfig.getTimePrecision();
    }

    public void setTimePrecision(String timePrecision) {
        stepConfig.setTimePrecision(timePrecision);
    }

    /**
     * Writes the content (expanded) to the file in the folder; an existing file fails the step unless it may be
     * overwritten. When asked, it then waits until the file is gone, failing after the timeout.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        File file = new File(PropertyExpander.expandProperties(context, getFolderPath()),
                PropertyExpander.expandProperties(context, getFileName()));
        try {
            if (file.exists() && !getOverwrite()) {
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                result.addMessage("File [" + file + "] exists already");
                return result;
            }
            Files.writeString(file.toPath(), PropertyExpander.expandProperties(context, getFileContent()),
                    Charset.forName(getFileEncoding()));
            result.addMessage("Created file [" + file + "]");
            TestStepResult.TestStepStatus status = getWaitForDeleting()
                    ? waitUntil(() -> !file.exists(), getTimeout()) : TestStepResult.TestStepStatus.OK;
            if (status == TestStepResult.TestStepStatus.FAILED) {
                result.addMessage("File [" + file + "] was not removed within " + getTimeout() + " ms");
            }
            result.setStatus(status);
        } catch (IOException e) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.setError(e);
        } finally {
            result.stopTimer();
        }
        return result;
    }

    @Override
    public boolean cancel() {
        return cancelWait();
    }
}
