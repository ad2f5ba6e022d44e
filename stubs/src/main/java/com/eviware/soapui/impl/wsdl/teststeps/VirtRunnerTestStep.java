// Stand-in for the host platform's Virt Runner step: when it runs it starts or stops the virtual service of its
// project that it names ("localhost"); a remote VirtServer is not rebuilt, so a step that names one fails.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.config.VirtRunnerStepConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.StringUtils;

/**
 * Starts or stops the project's virtual service named by the step's config when the step runs.
 * Settings live in the typed config, and the username and password come from the project's Basic
 * auth profile. Unlike the platform's step, which can drive a virtual service on a remote
 * VirtServer, this stub fails whenever the URL is not localhost, and any action other than run
 * stops the service.
 */
public class VirtRunnerTestStep extends WsdlTestStep {
    public static final String TYPE = "virtRunner";
    public static final String LOCALHOST = "localhost";
    private VirtRunnerStepConfig stepConfig;

    public VirtRunnerTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config);
        stepConfig = (VirtRunnerStepConfig) typedConfig(VirtRunnerStepConfig.type);
    }

    /**
     * A moved step keeps the moved config.
     */
    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        stepConfig = (VirtRunnerStepConfig) typedConfig(VirtRunnerStepConfig.type);
    }

    /**
     * The name of the project's Basic auth profile that the step's VirtServer is called with; null for none.
     */
    public String getAuthProfile() {
        return stepConfig.getAuthProfile();
    }

    public void setAuthProfile(String authProfile) {
        String old = getAuthProfile();
        if (authProfile == null) {
            if (stepConfig.isSetAuthProfile()) {
                stepConfig.unsetAuthProfile();
            }
        } else {
            stepConfig.setAuthProfile(authProfile);
        }
        notifyPropertyChanged("authProfile", old, authProfile);
    }

    private AuthEntries.BasicAuthEntry getBasicAuthEntry() {
        return getAuthProfile() != null
                && getProject().getAuthRepository().getEntry(getAuthProfile()) instanceof AuthEntries.BasicAuthEntry entry
                ? entry : null;
    }

    public String getUsername() {
        AuthEntries.BasicAuthEntry entry = getBasicAuthEntry();
        return entry == null ? null : entry.getUsername();
    }

    public String getPassword() {
        AuthEntries.BasicAuthEntry entry = getBasicAuthEntry();
        return entry == null ? null : entry.getPassword();
    }

    /**
     * Where the virtual service runs: "localhost" for this program, else the URL of a VirtServer.
     */
    public String getUrl() {
        return stepConfig.getUrl();
    }

    public void setUrl(String url) {
        String old = getUrl();
        stepConfig.setUrl(url);
        notifyPropertyChanged("url", old, url);
    }

    /**
     * The name of the virtual service.
     */
    public String getServer() {
        return stepConfig.getServer();
    }

    public void setServer(String server) {
        String old = getServer();
        stepConfig.setServer(server);
        notifyPropertyChanged("server", old, server);
    }

    /**
     * "run" or "stop".
     */
    public String getAction() {
        return stepConfig.getAction();
    }

    public void setAction(String action) {
        String old = getAction();
        stepConfig.setAction(action);
        notifyPropertyChanged("action", old, action);
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        try {
            if (!StringUtils.sameText(getUrl(), LOCALHOST)) {
                throw new IllegalStateException("No VirtServer at " + getUrl() + " can be reached from this program");
            }
            WsdlMockService mockService = getProject().getMockServiceByName(getServer());
            if (mockService == null) {
                throw new IllegalStateException("The project has no virtual service " + getServer());
            }
            if ("run".equalsIgnoreCase(getAction())) {
                mockService.start();
                result.addMessage("Started " + mockService.getName() + " on port " + mockService.getPort());
            } else {
                mockService.stop();
                result.addMessage("Stopped " + mockService.getName());
            }
            result.setStatus(TestStepResult.TestStepStatus.OK);
        } catch (Exception e) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.setError(e);
            result.addMessage(e.getMessage());
        } finally {
            result.stopTimer();
        }
        return result;
    }
}
