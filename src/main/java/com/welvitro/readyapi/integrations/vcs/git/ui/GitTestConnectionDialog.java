/*
 * Tests a stored Git credential against remote repositories. At construction it scans the
 * workspace for composite projects whose remote URL is stored under the same credential id.
 * buildContent then shows a per-project panel if any project matched, or a free-URL panel if none
 * did. The chosen panel also sets the dialog's fixed size.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.types.TupleList;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitRepositoryStorage;

import java.awt.Dimension;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class GitTestConnectionDialog extends GitBaseDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(GitTestConnectionDialog.class);
    /**
     * Compared against the credential id stored for each project's remote URL.
     */
    private final UUID credentialsId;
    /**
     * Project and remote URL pairs filled only in the constructor. Whether it is empty decides
     * which panel buildContent shows.
     */
    private final TupleList<WsdlProjectPro, String> projectToRemoteRepositoryTupleList = new TupleList<>();

    public GitTestConnectionDialog(@Nonnull UUID credentialsId) {
        super(messages.get("GitTestConnectionDialog.Title"), null);
        this.credentialsId = credentialsId;
        initializeProjectToRemoteRepositoryMap();
    }

    @Override
    public JComponent buildContent() {
        GitTestConnectionPanel gitTestConnectionPanel;
        if (projectToRemoteRepositoryTupleList.isEmpty()) {
            gitTestConnectionPanel = new GitTestCustomLocationConnectionPanel(credentialsId);
        } else {
            gitTestConnectionPanel = new GitTestProjectsConnectionPanel(credentialsId, projectToRemoteRepositoryTupleList);
        }
        // Width and height come from the chosen panel. For the free-URL panel that is 600 by 306.
        setFixedSize(gitTestConnectionPanel.getCustomWidth(), gitTestConnectionPanel.getCustomHeight());

        // The base call adds the Close button and supplies the bordered panel that the test panel
        // goes into.
        JPanel contentPanel = (JPanel) super.buildContent();
        contentPanel.setLayout(new MigLayout("wrap", "20[fill, grow]20", "0[]0"));
        contentPanel.add(gitTestConnectionPanel);
        return contentPanel;
    }


    /**
     * Skips projects that are not composite, remotes that are blank, and remotes whose stored
     * credential id differs. A null stored id never equals the non-null credentialsId, so it is
     * skipped too.
     */
    private void initializeProjectToRemoteRepositoryMap() {
        for (Project project : ApplicationEnvironment.getWorkspace().getProjectList()) {
            if (project instanceof WsdlProjectPro projectPro && projectPro.isComposite()) {
                String remoteRepository = GitCommandHelper.getRemoteRepositoryUrl(projectPro);
                if (!StringUtils.isBlank(remoteRepository)) {
                    UUID uuid = GitRepositoryStorage.instance().getCredentialId(remoteRepository);
                    if (credentialsId.equals(uuid)) {
                        projectToRemoteRepositoryTupleList.add(projectPro, remoteRepository);
                    }
                }
            }
        }
    }

    /**
     * Setting minimum, maximum and preferred to the same value keeps the layout from resizing the
     * dialog.
     */
    private void setFixedSize(int width, int height) {
        Dimension dimension = new Dimension(width, height);
        setMaximumSize(dimension);
        setMinimumSize(dimension);
        setPreferredSize(dimension);
    }

    @Override
    protected CloseButtonType getCloseButtonType() {
        return CloseButtonType.CLOSE;
    }
}
