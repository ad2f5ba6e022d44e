// Stand-in for the host platform's settings of the Git commit message: keep the previous message, and that message.
package com.welvitro.ready.core;

public class CommitMessageSettingsService {
    public static final String KEEP_PREVIOUS_COMMIT_MESSAGE = "VcsSettings@keepPreviousCommitMsg";
    public static final String LAST_COMMIT_MESSAGE = "VcsSettings@lastCommitMsg";

    public boolean shouldKeepPreviousCommitMessage() {
        return ApplicationEnvironment.getSettings().getBoolean(KEEP_PREVIOUS_COMMIT_MESSAGE, false);
    }

    public String getPreviousCommitMessage() {
        return ApplicationEnvironment.getSettings().getString(LAST_COMMIT_MESSAGE, "");
    }
}
