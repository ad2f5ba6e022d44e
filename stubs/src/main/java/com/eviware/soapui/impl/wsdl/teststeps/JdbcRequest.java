// Stand-in for the host platform's request of a JDBC Request step: its step and the response XML of its last run.
package com.eviware.soapui.impl.wsdl.teststeps;

public class JdbcRequest {
    private final JdbcRequestTestStep testStep;
    private volatile String response;

    JdbcRequest(JdbcRequestTestStep testStep) {
        this.testStep = testStep;
    }

    public JdbcRequestTestStep getTestStep() {
        return testStep;
    }

    /**
     * The rows or update count of the last run as XML; null before a run and after a failed one.
     */
    public String getResponse() {
        return response;
    }

    void setResponse(String response) {
        String old = this.response;
        this.response = response;
        testStep.responseChanged(old, response);
    }
}
