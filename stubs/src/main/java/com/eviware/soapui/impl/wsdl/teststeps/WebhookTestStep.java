// Stand-in for the host platform's webhook test step: it waits for a call to its path on the webhook listener.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.config.WebhookStepConfig;
import com.eviware.soapui.impl.wsdl.support.WebhookServer;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.welvitro.ready.monitor.ReadyApiMonitorRunType;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WebhookTestStep extends WsdlTestStep {
    private WebhookStepConfig webhookConfig;
    private volatile CompletableFuture<String> call;

    public WebhookTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config);
        webhookConfig = (WebhookStepConfig) typedConfig(WebhookStepConfig.type);
    }

    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        webhookConfig = (WebhookStepConfig) typedConfig(WebhookStepConfig.type);
    }

    public String getPath() {
        return webhookConfig.getPath() == null ? "" : webhookConfig.getPath();
    }

    public void setPath(String path) {
        webhookConfig.setPath(path);
    }

    /**
     * Listens, unless the editor's Run does already, and waits for the call (the setting readyapi.webhook.timeout, in
     * seconds, default 60); the step passes with the call as its message, and fails when none comes or the listener
     * cannot start (its message says why) or the step is cancelled.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        boolean listening = WebhookServer.isRunning();
        try {
            WebhookServer.start(ReadyApiMonitorRunType.TEST_CASE);
            call = WebhookServer.expectCall(getPath());
            result.addMessage(call.get(Integer.getInteger("readyapi.webhook.timeout", 60), TimeUnit.SECONDS));
            result.setStatus(TestStepResult.TestStepStatus.OK);
        } catch (TimeoutException e) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.setError(new IllegalStateException("No call to " + getPath() + " came in time"));
            result.addMessage(result.getError().getMessage());
        } catch (CancellationException e) {
            result.setStatus(TestStepResult.TestStepStatus.CANCELED);
        } catch (Exception e) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.setError(e);
            result.addMessage(e.getMessage());
        } finally {
            if (!listening) {
                WebhookServer.stop(ReadyApiMonitorRunType.TEST_CASE);
            }
            result.stopTimer();
        }
        return result;
    }

    @Override
    public boolean cancel() {
        CompletableFuture<String> pending = call;
        return pending != null && pending.cancel(true);
    }
}
