// Stand-in for the host platform's version-control integration contract, implemented by the Git integration.
package com.eviware.soapui.plugins.vcs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.util.Collection;
import java.util.List;

public interface VcsIntegration {
    ActivationStatus activateFor(WsdlProjectPro project);

    boolean isActivatedFor(WsdlProjectPro project);

    boolean hasRemoteRepository(WsdlProjectPro project);

    boolean hasUncommittedChanges(WsdlProjectPro project);

    Collection<VcsUpdate> getLocalRepositoryUpdates(WsdlProjectPro project);

    CommitResult commit(Collection<VcsUpdate> updates, String message);

    CommitResult pushToRemote(WsdlProjectPro project);

    VcsBranchStatus getBranchStatus(WsdlProjectPro project);

    VcsBranch getCurrentBranch(WsdlProjectPro project);

    List<VcsBranch> getBranchList(WsdlProjectPro project, boolean withRemoteBranches);

    /**
     * With fetch, the remote branches are brought up to date first.
     */
    List<VcsBranch> getBranchList(WsdlProjectPro project, boolean withRemoteBranches, boolean fetch);

    VcsBranch createBranch(WsdlProjectPro project, String branchName);

    /**
     * True when the working tree was switched to the branch.
     */
    boolean switchBranch(WsdlProjectPro project, VcsBranch branch);

    void discardAllChanges(WsdlProjectPro project);

    List<HistoryEntry> getProjectHistory(WsdlProjectPro project, int maxCount);
}
