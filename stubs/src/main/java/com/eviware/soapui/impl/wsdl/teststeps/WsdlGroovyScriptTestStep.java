// Stand-in for the host platform's Groovy script step: runs its script with log, context and testRunner bound.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.GroovyScriptConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WsdlGroovyScriptTestStep extends WsdlTestStep {
    public static final String SCRIPT_PROPERTY = WsdlGroovyScriptTestStep.class.getName() + "@script";
    protected final Logger logger = LogManager.getLogger("groovy.log");
    protected String scriptText;
    protected SoapUIScriptEngine scriptEngine;

    public WsdlGroovyScriptTestStep(WsdlTestCase testCase, TestStepConfig config) {
        this(testCase, config, false);
    }

    public WsdlGroovyScriptTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        // forLoadTest is ignored in this stub; the public class passes it on to the WsdlTestStep
        // constructor, which keeps it for isForLoadTest.
        super(testCase, config);
        if (config.getConfig() == null) {
            config.addNewConfig();
        }
        scriptText = getScriptConfig().getScript();
        scriptEngine = SoapUIScriptEngineRegistry.create(this);
        scriptEngine.setScript(scriptText);
    }

    private GroovyScriptConfig getScriptConfig() {
        return (GroovyScriptConfig) getConfig().getConfig().changeType(GroovyScriptConfig.type);
    }

    public String getScript() {
        return scriptText;
    }

    public void setScript(String scriptText) {
        String old = this.scriptText;
        this.scriptText = scriptText;
        getScriptConfig().setScript(scriptText);
        scriptEngine.setScript(scriptText);
        notifyPropertyChanged(SCRIPT_PROPERTY, old, scriptText);
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        try {
            synchronized (this) {
                scriptEngine.setScript(scriptText);
                scriptEngine.setVariable("context", context);
                scriptEngine.setVariable("testRunner", testRunner);
                scriptEngine.setVariable("log", logger);
            }
            Object value = scriptEngine.run();
            result.addMessage("Script-result: " + value);
            result.setStatus(TestStepResult.TestStepStatus.OK);
        } catch (Throwable e) {
            logger.error(e.toString());
            result.setError(e);
            result.addMessage(e.toString());
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
        } finally {
            result.stopTimer();
        }
        return result;
    }

    /**
     * A run that was canceled or failed meanwhile gives the step's result that status.
     */
    protected void setTestRunnerStatusInResult(TestRunner.Status status, WsdlTestStepResult result) {
        if (status == TestRunner.Status.CANCELED) {
            result.setStatus(TestStepResult.TestStepStatus.CANCELED);
        } else if (status == TestRunner.Status.FAILED) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
        }
    }

    @Override
    public boolean cancel() {
        if (scriptEngine != null) {
            scriptEngine.kill();
        }
        return true;
    }
}
