// Stand-in for the host platform's ahead/behind counts of a branch against its remote.
package com.eviware.soapui.plugins.vcs;

public class VcsBranchStatus {
    private final int aheadCommitCount;
    private final int behindCommitCount;

    public VcsBranchStatus(int aheadCommitCount, int behindCommitCount) {
        this.aheadCommitCount = aheadCommitCount;
        this.behindCommitCount = behindCommitCount;
    }

    public int getAheadCommitCount() {
        return aheadCommitCount;
    }

    public int getBehindCommitCount() {
        return behindCommitCount;
    }
}
