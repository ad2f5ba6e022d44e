// Stand-in for the host platform's File Wait step: it waits until a file appears, then optionally deletes it.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.FileWaitStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.io.File;

public class FileWaitTestStep extends WsdlTestStep {
    public static final String TYPE = "fileWait";
    /**
     * Milliseconds in one unit of each measure, by measure index: milliseconds, seconds.
     */
    private static final int[] MEASURE_FACTORS = {1, 1000};
    private FileWaitStepConfig stepConfig;

    public FileWaitTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config);
        stepConfig = (FileWaitStepConfig) typedConfig(FileWaitStepConfig.type);
    }

    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        stepConfig = (FileWaitStepConfig) typedConfig(FileWaitStepConfig.type);
    }

    public String getFileName() {
        return stepConfig.getFileName() == null ? "" : stepConfig.getFileName();
    }

    public void setFileName(String fileName) {
        String old = getFileName();
        stepConfig.setFileName(fileName);
        notifyPropertyChanged("fileName", old, fileName);
    }

    public boolean isDeleteFile() {
        return stepConfig.getDeleteFile();
    }

    public void setDeleteFile(boolean deleteFile) {
        boolean old = isDeleteFile();
        stepConfig.setDeleteFile(deleteFile);
        notifyPropertyChanged("deleteFile", old, deleteFile);
    }

    /**
     * The timeout in milliseconds.
     */
    public int getTimeout() {
        return stepConfig.getTimeout();
    }

    public void setTimeout(int timeout) {
        int old = getTimeout();
        stepConfig.setTimeout(timeout);
        notifyPropertyChanged("timeout", old, timeout);
    }

    public int getMeasure() {
        return stepConfig.getMeasure();
    }

    public void setMeasure(int measure) {
        int old = getMeasure();
        stepConfig.setMeasure(measure);
        notifyPropertyChanged("measure", old, measure);
    }

    public int getTimeoutInMeasures() {
        return getTimeout() / MEASURE_FACTORS[getMeasure()];
    }

    public void setTimeoutInMeasures(int timeout) {
        setTimeout(timeout * MEASURE_FACTORS[getMeasure()]);
    }

    public int getMaxTimeoutInMeasures() {
        return Integer.MAX_VALUE / MEASURE_FACTORS[getMeasure()];
    }

    /**
     * True when the timeout is a whole number of the current measure.
     */
    public boolean hasMeasureEnoughPrecision() {
        return getTimeout() % MEASURE_FACTORS[getMeasure()] == 0;
    }

    /**
     * Passes when the file (its name expanded) exists within the timeout, deleting it when asked.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        File file = new File(PropertyExpander.expandProperties(context, getFileName()));
        TestStepResult.TestStepStatus status = waitUntil(file::exists, getTimeout());
        if (status == TestStepResult.TestStepStatus.FAILED) {
            result.addMessage("File [" + file + "] did not appear within " + getTimeout() + " ms");
        } else if (status == TestStepResult.TestStepStatus.OK && isDeleteFile() && !file.delete()) {
            status = TestStepResult.TestStepStatus.FAILED;
            result.addMessage("File [" + file + "] appeared but could not be deleted");
        } else if (status == TestStepResult.TestStepStatus.OK) {
            result.addMessage("File [" + file + "] appeared" + (isDeleteFile() ? " and was deleted" : ""));
        }
        result.setStatus(status);
        result.stopTimer();
        return result;
    }

    @Override
    public boolean cancel() {
        return cancelWait();
    }
}
