// Stand-in for the host platform's base of security results: the status and log a run leaves in it.
package com.eviware.soapui.security.result;

public abstract class AbstractSecurityResult implements SecurityResult {
    private ResultStatus status = ResultStatus.UNKNOWN;
    private ExecutionProgressStatus executionProgressStatus = ExecutionProgressStatus.NOT_STARTED;
    private final StringBuilder log = new StringBuilder();

    @Override
    public ResultStatus getStatus() {
        return status;
    }

    /**
     * The log line shows the status the run ended with.
     */
    @Override
    public ResultStatus getLogIconStatus() {
        return status;
    }

    @Override
    public ExecutionProgressStatus getExecutionProgressStatus() {
        return executionProgressStatus;
    }

    public void finished(ResultStatus status) {
        this.status = status;
        executionProgressStatus = ExecutionProgressStatus.FINISHED;
    }

    public void addMessage(String message) {
        log.append(message).append('\n');
    }

    @Override
    public String getSecurityTestLog() {
        return log.toString();
    }
}
