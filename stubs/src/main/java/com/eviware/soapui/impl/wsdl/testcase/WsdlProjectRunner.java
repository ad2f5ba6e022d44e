// Stand-in for the host platform's project runner: runs the project's test suites one after another and tells
// the project's run listeners and event handlers before and after; a failed test suite fails the project run.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.support.AbstractTestRunner;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestRunnable;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the test suites strictly one after another and calls no project setup or tear-down script,
 * unlike the host platform's project runner, which runs those scripts around the run and runs the
 * suites in parallel when the project's run type asks for it.
 */
public class WsdlProjectRunner extends AbstractTestRunner implements ProjectRunner {
    private final WsdlProject project;
    private final StringToObjectMap properties;
    private final WsdlProjectRunContext runContext;
    private volatile WsdlTestSuiteRunner currentSuiteRunner;

    public WsdlProjectRunner(WsdlProject project, StringToObjectMap properties) {
        this.project = project;
        this.properties = properties;
        this.runContext = new WsdlProjectRunContext(this, properties);
    }

    @Override
    public void start(boolean async) {
        status = Status.RUNNING;
        startTime = System.currentTimeMillis();
        if (async) {
            new Thread(this::runTestSuites, "ProjectRunner for [" + project.getName() + "]").start();
        } else {
            runTestSuites();
        }
    }

    private void runTestSuites() {
        List<ProjectRunListener> listeners = new ArrayList<>();
        if (project instanceof WsdlProjectPro pro) {
            listeners.addAll(pro.getProjectRunListeners());
            listeners.add(pro.getEventHandlersManager());
        }
        try {
            listeners.forEach(listener -> listener.beforeRun(this, runContext));
            for (WsdlTestSuite testSuite : project.getTestSuiteList()) {
                if (status != Status.RUNNING) {
                    break;
                }
                currentSuiteRunner = testSuite.run(properties, false, false);
                if (currentSuiteRunner.waitUntilFinished() == Status.FAILED && status == Status.RUNNING) {
                    fail("Test suite [" + testSuite.getName() + "] failed");
                }
            }
            if (status == Status.RUNNING) {
                status = Status.FINISHED;
            }
        } catch (Throwable e) {
            Logging.logError(e);
            fail(e.toString());
        } finally {
            timeTaken = System.currentTimeMillis() - startTime;
            listeners.forEach(listener -> listener.afterRun(this, runContext));
            finished.countDown();
        }
    }

    @Override
    public WsdlProject getProject() {
        return project;
    }

    @Override
    public TestRunnable getTestRunnable() {
        return project;
    }

    public WsdlProjectRunContext getRunContext() {
        return runContext;
    }

    @Override
    public void cancel(String reason) {
        if (status == Status.RUNNING) {
            this.reason = reason;
            status = Status.CANCELED;
            if (currentSuiteRunner != null) {
                currentSuiteRunner.cancel(reason);
            }
        }
    }
}
