// Stand-in for the host platform's test suite runner: runs the suite's test cases one after another, or all at
// once in parallel, between the suite's setup and teardown scripts, and tells the suite's run listeners and the
// project's event handlers. A
// failed test case fails the suite; a sequential run goes on with the next test case.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.support.AbstractTestRunner;
import com.eviware.soapui.model.testsuite.TestRunnable;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Logging;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.ArrayUtils;

public class WsdlTestSuiteRunner extends AbstractTestRunner implements TestSuiteRunner {
    private final WsdlTestSuite testSuite;
    private final StringToObjectMap properties;
    private final WsdlTestSuiteRunContext runContext;
    private final List<WsdlTestCaseRunner> testCaseRunners = new CopyOnWriteArrayList<>();
    private volatile Throwable error;
    private volatile String failedTestCase;
    private boolean debugScripts;
    private boolean startedFromGui;

    public WsdlTestSuiteRunner(WsdlTestSuite testSuite, StringToObjectMap properties) {
        this.testSuite = testSuite;
        this.properties = properties;
        this.runContext = new WsdlTestSuiteRunContext(this, properties);
    }

    public void setDebugScripts(boolean debugScripts) {
        this.debugScripts = debugScripts;
    }

    public void setStartedFromGui(boolean startedFromGui) {
        this.startedFromGui = startedFromGui;
    }

    @Override
    public void start(boolean async) {
        status = Status.RUNNING;
        startTime = System.currentTimeMillis();
        if (async) {
            new Thread(this::runTestCases, "TestSuiteRunner for [" + testSuite.getName() + "]").start();
        } else {
            runTestCases();
        }
    }

    private void runTestCases() {
        TestSuiteRunListener[] listeners = testSuite.getTestSuiteRunListeners();
        if (testSuite.getProject() instanceof WsdlProjectPro project) {
            listeners = ArrayUtils.add(listeners, project.getEventHandlersManager());
        }
        try {
            for (TestSuiteRunListener listener : listeners) {
                listener.beforeRun(this, runContext);
            }
            testSuite.runSetupScript(runContext, this);
            List<WsdlTestCase> testCases = testSuite.getTestCaseList();
            boolean parallel = testSuite.getRunType() == TestSuite.TestSuiteRunType.PARALLEL;
            List<WsdlTestCaseRunner> started = new ArrayList<>();
            for (WsdlTestCase testCase : testCases) {
                if (status != Status.RUNNING) {
                    break;
                }
                for (TestSuiteRunListener listener : listeners) {
                    listener.beforeTestCase(this, runContext, testCase);
                }
                WsdlTestCaseRunner runner = testCase.run(properties, parallel, debugScripts);
                testCaseRunners.add(runner);
                started.add(runner);
                if (!parallel) {
                    finishTestCase(runner, listeners);
                }
            }
            if (parallel) {
                for (WsdlTestCaseRunner runner : started) {
                    runner.waitUntilFinished();
                    finishTestCase(runner, listeners);
                }
            }
            testSuite.runTearDownScript(runContext, this);
            if (status == Status.RUNNING && failedTestCase != null) {
                fail("Test case [" + failedTestCase + "] failed");
            } else if (status == Status.RUNNING) {
                status = Status.FINISHED;
            }
        } catch (Throwable e) {
            Logging.logError(e);
            error = e;
            fail(e.toString());
        } finally {
            timeTaken = System.currentTimeMillis() - startTime;
            for (TestSuiteRunListener listener : listeners) {
                listener.afterRun(this, runContext);
            }
            finished.countDown();
        }
    }

    private void finishTestCase(WsdlTestCaseRunner runner, TestSuiteRunListener[] listeners) {
        if (runner.getStatus() == Status.FAILED && failedTestCase == null) {
            failedTestCase = runner.getTestCase().getName();
        }
        for (TestSuiteRunListener listener : listeners) {
            listener.afterTestCase(this, runContext, runner);
        }
    }

    @Override
    public WsdlTestSuite getTestSuite() {
        return testSuite;
    }

    @Override
    public TestRunnable getTestRunnable() {
        return testSuite;
    }

    @Override
    public WsdlTestSuiteRunContext getRunContext() {
        return runContext;
    }

    public Throwable getError() {
        return error;
    }

    @Override
    public void cancel(String reason) {
        if (status == Status.RUNNING) {
            this.reason = reason;
            status = Status.CANCELED;
            testCaseRunners.forEach(runner -> runner.cancel(reason));
        }
    }
}
