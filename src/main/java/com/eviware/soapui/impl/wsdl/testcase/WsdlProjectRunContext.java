/*
 * Run context for a whole project run. It is built from a WsdlProjectRunner and an initial
 * property map. The same runner is returned both as the project runner and as the generic test
 * runner, and the project is the model item taken from that runner.
 */
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.support.AbstractSubmitContext;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

@SuppressWarnings("CheckReturnValue")
public class WsdlProjectRunContext extends AbstractSubmitContext<WsdlProject> implements ProjectRunContext {
    private final WsdlProjectRunner testScenarioRunner;

    public WsdlProjectRunContext(WsdlProjectRunner testScenarioRunner, StringToObjectMap properties) {
        // The runner's test runnable is cast to WsdlProject, so a runner for any other kind of
        // runnable fails here with ClassCastException.
        super((WsdlProject) testScenarioRunner.getTestRunnable(), properties);
        this.testScenarioRunner = testScenarioRunner;
    }

    @Override
    public WsdlProject getProject() {
        return getModelItem();
    }

    @Override
    public ProjectRunner getProjectRunner() {
        return testScenarioRunner;
    }

    @Override
    public TestRunner getTestRunner() {
        return testScenarioRunner;
    }

    @Override
    public Object getProperty(String name) {
        // Property lookup delegates to the inherited get, so names resolve against the map handled
        // by AbstractSubmitContext.
        return super.get(name);
    }
}
