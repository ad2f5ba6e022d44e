// Stand-in for the host platform's step-by-step runner of a test case: it stops before a step with a breakpoint,
// or before every step while stepping, until it is resumed; its debug listeners follow the run.
package com.eviware.soapui.debug;

import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.Arrays;
import java.util.stream.Stream;

public class DebugTestCaseRunner extends WsdlTestCaseRunner {
    private final WsdlTestCasePro testCase;
    private final Object pauseLock = new Object();
    private volatile boolean stepNext;
    private boolean paused;

    public DebugTestCaseRunner(WsdlTestCasePro testCase, StringToObjectMap properties) {
        super(testCase, properties);
        this.testCase = testCase;
    }

    /**
     * Starts a run on its own thread.
     */
    public void start() {
        start(true);
    }

    /**
     * With stepNext the run stops before every step; without it only before steps with a breakpoint.
     */
    public void setStepNext(boolean stepNext) {
        this.stepNext = stepNext;
    }

    public boolean isPaused() {
        synchronized (pauseLock) {
            return paused;
        }
    }

    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    @Override
    protected TestRunListener[] getTestRunListeners() {
        return Stream.concat(Arrays.stream(super.getTestRunListeners()), Arrays.stream(testCase.getTestDebugListeners()))
                .toArray(TestRunListener[]::new);
    }

    @Override
    protected TestStepResult runStep(WsdlTestStep step) {
        if (stepNext || testCase.isBreakPoint(step)) {
            synchronized (pauseLock) {
                paused = true;
                while (paused) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        cancel("interrupted");
                        paused = false;
                    }
                }
            }
        }
        if (getStatus() != Status.RUNNING) {
            WsdlTestStepResult result = new WsdlTestStepResult(step);
            result.setStatus(TestStepResult.TestStepStatus.CANCELED);
            return result;
        }
        return super.runStep(step);
    }
}
