// Stand-in for the host platform's Git integration of projects; hands on to JGit, a project's folder being the repository.
package com.welvitro.readyapi.integrations.vcs.git;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.ActivationStatus;
import com.eviware.soapui.plugins.vcs.CommitResult;
import com.eviware.soapui.plugins.vcs.HistoryEntry;
import com.eviware.soapui.plugins.vcs.VcsBranch;
import com.eviware.soapui.plugins.vcs.VcsBranchStatus;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUpdate;
import com.eviware.soapui.plugins.vcs.events.CreateCommitMessage;
import com.welvitro.ready.core.EventBus;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jgit.api.CommitCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ListBranchCommand;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.BranchTrackingStatus;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RemoteRefUpdate;

public class GitIntegration implements VcsIntegration {
    public static final GitIntegration INSTANCE = new GitIntegration();

    private static final String REMOTE_BRANCH_PREFIX = Constants.R_REMOTES + GitCommandHelper.REMOTE_NAME + "/";

    private volatile String remoteUrlForNewRepository;

    /**
     * The remote that a repository created by activateFor gets, while a project is being connected to it; null for none.
     */
    public void setRemoteUrlForNewRepository(String url) {
        remoteUrlForNewRepository = url;
    }

    @Override
    public ActivationStatus activateFor(WsdlProjectPro project) {
        if (GitCommandHelper.getProjectFolder(project) == null) {
            return ActivationStatus.FAILED;
        }
        if (GitCommandHelper.hasRepository(project)) {
            return ActivationStatus.SUCCESSFUL;
        }
        try (Git git = Git.init().setDirectory(GitCommandHelper.getProjectFolder(project)).call()) {
            if (remoteUrlForNewRepository != null) {
                GitCommandHelper.setRemoteUrl(git, remoteUrlForNewRepository);
            }
            return ActivationStatus.SUCCESSFUL;
        } catch (GitAPIException | IOException e) {
            return ActivationStatus.FAILED;
        }
    }

    @Override
    public boolean isActivatedFor(WsdlProjectPro project) {
        return project != null && project.isComposite() && GitCommandHelper.hasRepository(project);
    }

    @Override
    public boolean hasRemoteRepository(WsdlProjectPro project) {
        return isActivatedFor(project) && GitCommandHelper.getRemoteRepositoryUrl(project) != null;
    }

    @Override
    public boolean hasUncommittedChanges(WsdlProjectPro project) {
        return !getLocalRepositoryUpdates(project).isEmpty();
    }

    @Override
    public Collection<VcsUpdate> getLocalRepositoryUpdates(WsdlProjectPro project) {
        try (Git git = GitCommandHelper.open(project)) {
            Status status = git.status().call();
            Set<String> conflicting = status.getConflicting();
            List<VcsUpdate> updates = new ArrayList<>();
            addUpdates(updates, project, status.getUntracked(), VcsUpdate.VcsUpdateType.ADDED, conflicting);
            addUpdates(updates, project, status.getAdded(), VcsUpdate.VcsUpdateType.ADDED, conflicting);
            addUpdates(updates, project, status.getModified(), VcsUpdate.VcsUpdateType.MODIFIED, conflicting);
            addUpdates(updates, project, status.getChanged(), VcsUpdate.VcsUpdateType.MODIFIED, conflicting);
            addUpdates(updates, project, conflicting, VcsUpdate.VcsUpdateType.MODIFIED, conflicting);
            addUpdates(updates, project, status.getMissing(), VcsUpdate.VcsUpdateType.DELETED, conflicting);
            addUpdates(updates, project, status.getRemoved(), VcsUpdate.VcsUpdateType.DELETED, conflicting);
            return updates.stream().distinct().collect(Collectors.toList());
        } catch (GitAPIException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    private static void addUpdates(List<VcsUpdate> updates, WsdlProjectPro project, Set<String> paths,
                                   VcsUpdate.VcsUpdateType type, Set<String> conflicting) {
        paths.stream().sorted().forEach(path -> updates.add(new VcsUpdate(project, path, type, conflicting.contains(path))));
    }

    /**
     * Commits exactly the given changes of one project, as the account chosen for its remote when there is one; other
     * changes stay uncommitted.
     */
    @Override
    public CommitResult commit(Collection<VcsUpdate> updates, String message) {
        if (updates.isEmpty()) {
            return new CommitResult(CommitResult.CommitStatus.FAILED, "There are no changes to commit.");
        }
        WsdlProjectPro project = updates.iterator().next().getProject();
        try (Git git = GitCommandHelper.open(project)) {
            CommitCommand commit = git.commit().setMessage(message);
            Credentials account = CredentialsCache.findCredentials(GitCommandHelper.getRemoteRepositoryUrl(project));
            if (account != null) {
                commit.setAuthor(account.getName(), account.getUserName() == null ? "" : account.getUserName());
            }
            for (VcsUpdate update : updates) {
                if (update.getType() == VcsUpdate.VcsUpdateType.DELETED) {
                    git.rm().addFilepattern(update.getRelativePath()).call();
                } else {
                    git.add().addFilepattern(update.getRelativePath()).call();
                }
                commit.setOnly(update.getRelativePath());
            }
            RevCommit revCommit = commit.call();
            EventBus.getEventBus().post(new CreateCommitMessage(project));
            return new CommitResult(CommitResult.CommitStatus.SUCCESSFUL,
                    "Committed " + updates.size() + " change(s) as " + revCommit.abbreviate(7).name() + ".");
        } catch (GitAPIException | RuntimeException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    /**
     * Pushes the current branch to the remote branch of the same name and tracks it from then on.
     */
    @Override
    public CommitResult pushToRemote(WsdlProjectPro project) {
        try (Git git = GitCommandHelper.open(project)) {
            String branch = git.getRepository().getBranch();
            Iterable<PushResult> results = GitCommandHelper.withCredentials(git.push(), project)
                    .setRemote(GitCommandHelper.REMOTE_NAME)
                    .add(branch)
                    .call();
            List<String> failures = new ArrayList<>();
            for (PushResult result : results) {
                for (RemoteRefUpdate update : result.getRemoteUpdates()) {
                    if (update.getStatus() != RemoteRefUpdate.Status.OK && update.getStatus() != RemoteRefUpdate.Status.UP_TO_DATE) {
                        failures.add(update.getRemoteName() + ": " + update.getStatus()
                                + (update.getMessage() == null ? "" : " (" + update.getMessage() + ")"));
                    }
                }
            }
            if (!failures.isEmpty()) {
                return new CommitResult(CommitResult.CommitStatus.FAILED, "The push was rejected: " + String.join(", ", failures));
            }
            StoredConfig config = git.getRepository().getConfig();
            if (config.getString("branch", branch, "remote") == null) {
                config.setString("branch", branch, "remote", GitCommandHelper.REMOTE_NAME);
                config.setString("branch", branch, "merge", Constants.R_HEADS + branch);
                config.save();
            }
            return new CommitResult(CommitResult.CommitStatus.SUCCESSFUL,
                    "The branch " + branch + " was pushed to " + GitCommandHelper.getRemoteRepositoryUrl(project) + ".");
        } catch (GitAPIException | IOException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    /**
     * Null when the current branch tracks no remote branch.
     */
    @Override
    public VcsBranchStatus getBranchStatus(WsdlProjectPro project) {
        try (Git git = GitCommandHelper.open(project)) {
            Repository repository = git.getRepository();
            BranchTrackingStatus status = BranchTrackingStatus.of(repository, repository.getBranch());
            return status == null ? null : new VcsBranchStatus(status.getAheadCount(), status.getBehindCount());
        } catch (IOException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    @Override
    public VcsBranch getCurrentBranch(WsdlProjectPro project) {
        try (Git git = GitCommandHelper.open(project)) {
            return new VcsBranch(git.getRepository().getBranch(), true);
        } catch (IOException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    @Override
    public List<VcsBranch> getBranchList(WsdlProjectPro project, boolean withRemoteBranches) {
        return getBranchList(project, withRemoteBranches, false);
    }

    /**
     * Local branches, then the remote's branches that have no local branch of that name. A failed fetch leaves
     * the remote branches as last fetched.
     */
    @Override
    public List<VcsBranch> getBranchList(WsdlProjectPro project, boolean withRemoteBranches, boolean fetch) {
        try (Git git = GitCommandHelper.open(project)) {
            String current = git.getRepository().getBranch();
            if (withRemoteBranches && fetch) {
                try {
                    GitCommandHelper.withCredentials(git.fetch(), project).setRemote(GitCommandHelper.REMOTE_NAME).call();
                } catch (GitAPIException | RuntimeException ignored) {
                }
            }
            Set<String> names = new LinkedHashSet<>();
            names.add(current);
            List<Ref> refs = git.branchList().setListMode(withRemoteBranches ? ListBranchCommand.ListMode.ALL : null).call();
            for (Ref ref : refs) {
                if (ref.getName().startsWith(Constants.R_HEADS)) {
                    names.add(Repository.shortenRefName(ref.getName()));
                } else if (ref.getName().startsWith(REMOTE_BRANCH_PREFIX) && !ref.isSymbolic()) {
                    names.add(ref.getName().substring(REMOTE_BRANCH_PREFIX.length()));
                }
            }
            return names.stream().map(name -> new VcsBranch(name, name.equals(current))).collect(Collectors.toList());
        } catch (GitAPIException | IOException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    @Override
    public VcsBranch createBranch(WsdlProjectPro project, String branchName) {
        try (Git git = GitCommandHelper.open(project)) {
            git.branchCreate().setName(branchName).call();
            return new VcsBranch(branchName);
        } catch (GitAPIException | RuntimeException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    /**
     * A branch that exists only on the remote is checked out as a new local branch tracking it.
     */
    @Override
    public boolean switchBranch(WsdlProjectPro project, VcsBranch branch) {
        if (branch == null) {
            return false;
        }
        try (Git git = GitCommandHelper.open(project)) {
            Repository repository = git.getRepository();
            if (branch.getName().equals(repository.getBranch())) {
                return false;
            }
            boolean local = repository.findRef(Constants.R_HEADS + branch.getName()) != null;
            if (!local && repository.findRef(REMOTE_BRANCH_PREFIX + branch.getName()) != null) {
                git.checkout().setName(branch.getName()).setCreateBranch(true)
                        .setUpstreamMode(org.eclipse.jgit.api.CreateBranchCommand.SetupUpstreamMode.TRACK)
                        .setStartPoint(GitCommandHelper.REMOTE_NAME + "/" + branch.getName()).call();
            } else {
                git.checkout().setName(branch.getName()).call();
            }
            return true;
        } catch (GitAPIException | IOException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    @Override
    public void discardAllChanges(WsdlProjectPro project) {
        GitCommandHelper.discardAllChanges(project);
    }

    /**
     * Newest first; empty before the first commit.
     */
    @Override
    public List<HistoryEntry> getProjectHistory(WsdlProjectPro project, int maxCount) {
        List<HistoryEntry> history = new ArrayList<>();
        if (!isActivatedFor(project)) {
            return history;
        }
        try (Git git = GitCommandHelper.open(project)) {
            if (git.getRepository().resolve(Constants.HEAD) == null) {
                return history;
            }
            for (RevCommit commit : git.log().setMaxCount(maxCount).call()) {
                history.add(new HistoryEntry(commit.abbreviate(7).name(), commit.getShortMessage(),
                        commit.getAuthorIdent().getName(), commit.getAuthorIdent().getWhen()));
            }
            return history;
        } catch (GitAPIException | IOException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }
}
