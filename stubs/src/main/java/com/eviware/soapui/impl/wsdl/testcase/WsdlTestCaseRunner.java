// Stand-in for the host platform's test case runner: runs the enabled steps in order on its own thread (or the
// caller's), tells the test case's run listeners and the project's event handlers, and fails the run when a step fails.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.AbstractTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestRunnable;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.tools.DebuggableTestStep;
import com.welvitro.ready.core.Logging;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.ArrayUtils;

public class WsdlTestCaseRunner extends AbstractTestCaseRunner {
    private final WsdlTestCase testCase;
    private final WsdlTestCaseRunContext runContext;
    private final List<TestStepResult> results = new CopyOnWriteArrayList<>();
    private volatile WsdlTestStep currentStep;
    private volatile int gotoStepIndex = -1;
    private boolean debugScripts;

    public WsdlTestCaseRunner(WsdlTestCase testCase, StringToObjectMap properties) {
        this.testCase = testCase;
        this.runContext = new WsdlTestCaseRunContext(this, properties);
    }

    @Override
    public void start(boolean async) {
        status = Status.RUNNING;
        reason = null;
        results.clear();
        startTime = System.currentTimeMillis();
        if (async) {
            new Thread(this::runSteps, "TestCaseRunner for [" + testCase.getName() + "]").start();
        } else {
            runSteps();
        }
    }

    private void runSteps() {
        List<WsdlTestStep> prepared = new ArrayList<>();
        WsdlTestStep failedStep = null;
        try {
            for (TestRunListener listener : getTestRunListeners()) {
                listener.beforeRun(this, runContext);
            }
            testCase.runSetupScript(runContext, this);
            for (TestStep testStep : testCase.getTestStepList()) {
                WsdlTestStep step = (WsdlTestStep) testStep;
                if (!step.isDisabled()) {
                    prepared.add(step);
                    step.prepare(this, runContext);
                }
            }
            // This stub puts no time limit on the run, which goes on until the steps end, a step
            // fails the run or the run is canceled; SoapUI's runner, unlike it, stops a test case
            // that runs past its set timeout.
            for (int index = 0; index < testCase.getTestStepCount() && status == Status.RUNNING; index++) {
                WsdlTestStep step = testCase.getTestStepAt(index);
                if (step.isDisabled()) {
                    continue;
                }
                runContext.setCurrentStepIndex(index);
                currentStep = step;
                for (TestRunListener listener : getTestRunListeners()) {
                    listener.beforeStep(this, runContext, step);
                }
                if (status != Status.RUNNING) {
                    break;
                }
                TestStepResult result = runStep(step);
                results.add(result);
                for (TestRunListener listener : getTestRunListeners()) {
                    listener.afterStep(this, runContext, result);
                }
                if (result.getStatus() == TestStepResult.TestStepStatus.FAILED && status == Status.RUNNING) {
                    if (testCase.getConfig().getFailOnError()) {
                        fail("Test step [" + step.getName() + "] failed");
                    } else if (failedStep == null) {
                        failedStep = step;
                    }
                }
                if (gotoStepIndex >= 0) {
                    index = gotoStepIndex - 1;
                    gotoStepIndex = -1;
                }
            }
            if (status == Status.RUNNING && failedStep != null) {
                fail("Test step [" + failedStep.getName() + "] failed");
            } else if (status == Status.RUNNING) {
                status = Status.FINISHED;
            }
        } catch (Throwable e) {
            Logging.logError(e);
            setError(e);
            fail(e.toString());
        } finally {
            prepared.forEach(step -> step.finish(this, runContext));
            currentStep = null;
            runTearDownScript();
            timeTaken = System.currentTimeMillis() - startTime;
            for (TestRunListener listener : getTestRunListeners()) {
                listener.afterRun(this, runContext);
            }
            finished.countDown();
        }
    }

    /**
     * The listeners told of this run: the test case's run listeners (those it has at each point, so that an editor
     * opened while it runs follows it) and the project's event handlers.
     */
    protected TestRunListener[] getTestRunListeners() {
        return testCase.getProject() instanceof WsdlProjectPro project
                ? ArrayUtils.add(testCase.getTestRunListeners(), project.getEventHandlersManager())
                : testCase.getTestRunListeners();
    }

    /**
     * Runs one step; a debug runner runs it under the debugger instead.
     */
    protected TestStepResult runStep(WsdlTestStep step) {
        if (debugScripts && step instanceof DebuggableTestStep debuggable && debuggable.isDebugActionAvailable()) {
            return debuggable.debug(this, runContext);
        }
        return step.run(this, runContext);
    }

    private void runTearDownScript() {
        try {
            testCase.runTearDownScript(runContext, this);
        } catch (Throwable e) {
            Logging.logError(e);
            setError(e);
            fail(e.toString());
        }
    }

    @Override
    public boolean isDebugScripts() {
        return debugScripts;
    }

    public void setDebugScripts(boolean debugScripts) {
        this.debugScripts = debugScripts;
    }

    @Override
    public WsdlTestCase getTestCase() {
        return testCase;
    }

    @Override
    public TestRunnable getTestRunnable() {
        return testCase;
    }

    @Override
    public List<TestStepResult> getResults() {
        return results;
    }

    @Override
    public TestCaseRunContext getRunContext() {
        return runContext;
    }

    @Override
    public void gotoStep(int index) {
        gotoStepIndex = index;
    }

    @Override
    public void cancel(String reason) {
        if (status == Status.RUNNING) {
            this.reason = reason;
            status = Status.CANCELED;
            WsdlTestStep step = currentStep;
            if (step != null) {
                step.cancel();
            }
        }
    }
}
