// Stand-in for the host platform's binding of remote repository URLs to stored Git accounts, kept in the settings.
package com.welvitro.readyapi.integrations.vcs.git;

import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.Properties;
import java.util.UUID;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

public class GitRepositoryStorage {
    private static final String GIT_REPOSITORIES_SETTINGS = "GitCredentialsSettings@repositories";
    private static final GitRepositoryStorage instance = new GitRepositoryStorage();

    public static GitRepositoryStorage instance() {
        return instance;
    }

    public UUID getCredentialId(String repositoryUrl) {
        String id = load().getProperty(repositoryUrl);
        return id == null ? null : UUID.fromString(id);
    }

    public void setCredentialId(String repositoryUrl, UUID credentialsId) {
        Properties repositories = load();
        if (credentialsId == null) {
            repositories.remove(repositoryUrl);
        } else {
            repositories.setProperty(repositoryUrl, credentialsId.toString());
        }
        StringWriter writer = new StringWriter();
        try {
            repositories.store(writer, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ApplicationEnvironment.getSettings().setString(GIT_REPOSITORIES_SETTINGS, writer.toString());
    }

    private Properties load() {
        Properties repositories = new Properties();
        try {
            repositories.load(new StringReader(ApplicationEnvironment.getSettings().getString(GIT_REPOSITORIES_SETTINGS, "")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return repositories;
    }
}
