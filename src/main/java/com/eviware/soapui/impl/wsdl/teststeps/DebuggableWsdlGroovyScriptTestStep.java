/*
 * A Groovy script test step that can run under a debugger. debug recompiles the script under a
 * fresh class name and starts the debugger on that class. It then runs the step on a single worker
 * thread and blocks until a result, a cancellation or a failure arrives. If the debugger does not
 * start, the step runs normally and the context is flagged. cancel cancels the pending run while a
 * debug session is active, and otherwise kills the script engine.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.GroovyUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.tools.BreakpointsManager;
import com.eviware.soapui.tools.DebuggableTestStep;
import com.eviware.soapui.tools.GroovyDebugger;
import com.eviware.soapui.tools.ScriptDebugger;
import com.welvitro.ready.core.Logging;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public class DebuggableWsdlGroovyScriptTestStep extends WsdlGroovyScriptTestStep implements DebuggableTestStep {
    /**
     * Context key set to true when debugging could not start and the step ran without the
     * debugger.
     */
    public static final String DEBUG_IS_SKIPPED_CONTEXT_PROPERTY = "DEBUG_IS_SKIPPED";
    private final BreakpointsManager breakpointsManager = new BreakpointsManager(this);
    private final ScriptDebugger debugger = new GroovyDebugger(breakpointsManager);
    /**
     * Volatile because cancel can be called from another thread while debug is waiting on this
     * future.
     */
    private volatile Future<WsdlTestStepResult> future;

    public DebuggableWsdlGroovyScriptTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest);
    }

    @Override
    public void clearIdCache() {
        super.clearIdCache();
        // Breakpoints are reloaded after the id cache is cleared.
        breakpointsManager.reloadBreakpointsFromWorkspace(this);
    }

    public ScriptDebugger getDebugger() {
        return debugger;
    }

    /**
     * Returns the new compiled class name for the debugger to target, or null for a blank script.
     * Recompiling is synchronized on the step.
     */
    public String prepareForDebug() throws Exception {
        if (StringUtils.isNotBlank(scriptText)) {
            synchronized (this) {
                return scriptEngine.recompileWithNewName();
            }
        } else {
            return null;
        }
    }

    @Override
    public TestStepResult debug(final TestCaseRunner testRunner, final TestCaseRunContext context) {
        future = null;
        Set<Integer> breakpoints = debugger.getBreakpointLines();
        // The step is selected and shown in the UI only when at least one breakpoint is set.
        if (breakpoints != null && breakpoints.size() > 0) {
            UISupport.selectAndShow(this);
        }

        String groovyClassName = null;
        WsdlTestStepResult result = null;
        try {
            groovyClassName = prepareForDebug();
        } catch (Exception e) {
            // On a compile failure groovyClassName stays null, so the method skips debugging and
            // returns this error result.
            result = createErrorResult(e, GroovyUtils.extractErrorLineNumber(e));
            Logging.logError(e);
        }

        logger.info("Started debugging of Groovy script " + groovyClassName);

        if (groovyClassName != null) {
            boolean debuggingStarted = debugger.start(groovyClassName);
            if (debuggingStarted) {

                // The debugger is passed as the thread factory, so the script thread is created by
                // the debugger.
                ExecutorService executorService = Executors.newSingleThreadExecutor(debugger);
                future = executorService.submit(new Callable<WsdlTestStepResult>() {
                    @Override
                    public WsdlTestStepResult call() {
                        WsdlTestStepResult result = (WsdlTestStepResult) DebuggableWsdlGroovyScriptTestStep.this.run(testRunner, context);
                        // Tells the debugger the script finished; this runs only if run returns
                        // normally.
                        debugger.scriptEnded(null);
                        return result;
                    }
                });

                try {
                    // Blocks until the script finishes; a cancel call during this wait ends up in
                    // the CancellationException branch.
                    result = future.get();
                    TestRunner.Status testRunnerStatus = testRunner.getStatus();
                    setTestRunnerStatusInResult(testRunnerStatus, result);
                } catch (CancellationException e) {
                    debugger.stop();
                    result = createCanceledResult();
                } catch (InterruptedException | ExecutionException e) {
                    result = createErrorResult(e, null);
                    Logging.logError(e);
                } finally {
                    // Cleanup always runs: the worker is shut down, the debugger's VM connection
                    // is closed and the future is cleared, so a later cancel falls back to killing
                    // the engine.
                    executorService.shutdownNow();
                    debugger.ensureVirtualMachineDisconnected();
                    future = null;
                }
            } else {
                context.setProperty(DEBUG_IS_SKIPPED_CONTEXT_PROPERTY, true);
                result = (WsdlTestStepResult) run(testRunner, context);
            }
        } else {
            // A blank script with no earlier error gives an OK result without running anything.
            if (result == null) {
                result = createOkResult();
            }
        }
        return result;
    }

    private WsdlTestStepResult createErrorResult(Exception e, @Nullable String errorLineNumber) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.setError(e);
        if (StringUtils.isNotBlank(errorLineNumber)) {
            result.addMessage("error at line: " + errorLineNumber);
        } else {
            result.addMessage(e.toString());
        }
        result.setStatus(TestStepResult.TestStepStatus.FAILED);
        return result;
    }

    private WsdlTestStepResult createCanceledResult() {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.setStatus(TestStepResult.TestStepStatus.CANCELED);
        return result;
    }

    private WsdlTestStepResult createOkResult() {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.setStatus(TestStepResult.TestStepStatus.OK);
        return result;
    }

    @Override
    public boolean cancel() {
        // While a debug run is pending, its future is cancelled with interruption; otherwise the
        // script engine, if any, is killed. The method returns true in every case.
        if (future != null) {
            future.cancel(true);
        } else if (scriptEngine != null) {
            scriptEngine.kill();
        }
        return true;
    }

    @Override
    public boolean isDebugActionAvailable() {
        return !isDisabled();
    }
}
