// Stand-in for the host platform's Git commands on a project's repository; hands on to JGit.
package com.welvitro.readyapi.integrations.vcs.git;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.TransportCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.lib.UserConfig;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.filter.PathFilter;

/**
 * Finds a project's Git repository and runs JGit commands on it. getProjectFolder takes the
 * project path itself when it is a directory, else its parent, and hasRepository requires a .git
 * entry directly in that folder, so a repository higher up is not found; open throws
 * VcsIntegrationException when there is none. Handles opened for the helper's own commands are
 * closed by try-with-resources. Credentials are set on a transport command only when a user name
 * is present, a null password becoming empty; the project variant finds them by the remote URL.
 */
public class GitCommandHelper {
    public static final String REMOTE_NAME = Constants.DEFAULT_REMOTE_NAME;

    /**
     * The folder of a composite project, or the folder holding a single project file.
     */
    public static File getProjectFolder(WsdlProject project) {
        if (project == null || project.getPath() == null || project.getPath().isBlank()) {
            return null;
        }
        File file = new File(project.getPath());
        return file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
    }

    /**
     * Only a repository whose root is the project's own folder counts.
     */
    public static boolean hasRepository(WsdlProject project) {
        File folder = getProjectFolder(project);
        return folder != null && new File(folder, Constants.DOT_GIT).exists();
    }

    public static Git open(WsdlProject project) {
        if (!hasRepository(project)) {
            throw new VcsIntegrationException("The project " + (project == null ? null : project.getName()) + " has no Git repository");
        }
        try {
            return Git.open(getProjectFolder(project));
        } catch (IOException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    /**
     * Null when the project has no repository or no remote.
     */
    public static String getRemoteRepositoryUrl(WsdlProject project) {
        if (!hasRepository(project)) {
            return null;
        }
        try (Git git = open(project)) {
            return git.getRepository().getConfig().getString("remote", REMOTE_NAME, "url");
        }
    }

    public static void setRemoteUrl(Git git, String url) throws IOException {
        StoredConfig config = git.getRepository().getConfig();
        config.setString("remote", REMOTE_NAME, "url", url);
        config.setString("remote", REMOTE_NAME, "fetch", "+refs/heads/*:refs/remotes/" + REMOTE_NAME + "/*");
        config.save();
    }

    /**
     * The author name from the repository's configuration, or from the user's Git configuration.
     */
    public static String getAuthorName(String projectPath) {
        File folder = projectPath == null ? null : new File(projectPath);
        if (folder != null && !folder.isDirectory()) {
            folder = folder.getAbsoluteFile().getParentFile();
        }
        if (folder == null || !new File(folder, Constants.DOT_GIT).exists()) {
            return null;
        }
        try (Git git = Git.open(folder)) {
            return git.getRepository().getConfig().get(UserConfig.KEY).getAuthorName();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Lists the remote's references, which fails when the URL or the account is wrong.
     */
    public static void testConnection(String repositoryUrl, Credentials credentials) throws GitException {
        try {
            withCredentials(Git.lsRemoteRepository().setRemote(repositoryUrl), credentials).call();
        } catch (GitAPIException | RuntimeException e) {
            throw new GitException(e.getMessage(), e);
        }
    }

    /**
     * Resets tracked files to the last commit and removes untracked ones.
     */
    public static void discardAllChanges(WsdlProject project) {
        try (Git git = open(project)) {
            if (git.getRepository().resolve(Constants.HEAD) != null) {
                git.reset().setMode(ResetCommand.ResetType.HARD).call();
            }
            git.clean().setCleanDirectories(true).call();
        } catch (GitAPIException | IOException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    /**
     * The unified diff of one file between the last commit and the working tree.
     */
    public static String getDiff(WsdlProject project, String relativePath) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (Git git = open(project)) {
            git.diff().setPathFilter(PathFilter.create(relativePath)).setShowNameAndStatusOnly(false)
                    .setOldTree(headTree(git)).setOutputStream(out).call();
        } catch (GitAPIException | IOException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static AbstractTreeIterator headTree(Git git) throws IOException {
        ObjectId head = git.getRepository().resolve(Constants.HEAD + "^{tree}");
        if (head == null) {
            return new EmptyTreeIterator();
        }
        CanonicalTreeParser parser = new CanonicalTreeParser();
        try (ObjectReader reader = git.getRepository().newObjectReader()) {
            parser.reset(reader, head);
        }
        return parser;
    }

    static <C extends TransportCommand<C, ?>> C withCredentials(C command, Credentials credentials) {
        if (credentials != null && credentials.getUserName() != null) {
            command.setCredentialsProvider(new UsernamePasswordCredentialsProvider(credentials.getUserName(),
                    credentials.getPassword() == null ? "" : credentials.getPassword()));
        }
        return command;
    }

    static <C extends TransportCommand<C, ?>> C withCredentials(C command, WsdlProject project) {
        return withCredentials(command, CredentialsCache.findCredentials(getRemoteRepositoryUrl(project)));
    }
}
