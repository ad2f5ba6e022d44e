// Stand-in for the host platform's run state of a test item, as the navigator and the transaction log show it.
package com.eviware.soapui.model;

public enum ExecutionState {
    UNKNOWN, PASSED, FAILED, CANCELED;

    /**
     * The state of a step or run status name (OK, FINISHED, FAILED, CANCELED); UNKNOWN for any other.
     */
    public static ExecutionState mapStatus(String status) {
        return switch (status) {
            case "OK", "FINISHED", "PASSED" -> PASSED;
            case "FAILED" -> FAILED;
            case "CANCELED" -> CANCELED;
            default -> UNKNOWN;
        };
    }
}
