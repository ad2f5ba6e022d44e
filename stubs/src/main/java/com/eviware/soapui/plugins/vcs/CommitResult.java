// Stand-in for the host platform's outcome of a commit or push.
package com.eviware.soapui.plugins.vcs;

public class CommitResult {
    public enum CommitStatus {
        SUCCESSFUL, FAILED
    }

    private final CommitStatus commitStatus;
    private final String resultMessage;

    public CommitResult(CommitStatus commitStatus, String resultMessage) {
        this.commitStatus = commitStatus;
        this.resultMessage = resultMessage;
    }

    public CommitStatus getCommitStatus() {
        return commitStatus;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
