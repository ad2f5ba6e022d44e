// Stand-in for the host platform's result of a security test, step or scan run: its status, the icon its log line
// shows and how far the run got, and its log.
package com.eviware.soapui.security.result;

public interface SecurityResult {
    enum ResultStatus {
        UNKNOWN, OK, FAILED, SKIPPED, CANCELED
    }

    enum ExecutionProgressStatus {
        NOT_STARTED, RUNNING, FINISHED, CANCELED
    }

    ResultStatus getStatus();

    ResultStatus getLogIconStatus();

    ExecutionProgressStatus getExecutionProgressStatus();

    String getSecurityTestLog();
}
