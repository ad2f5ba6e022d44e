/*
 * Abstract panel shared by the connection-test views. It stacks a title, a notification area and a
 * content area from top to bottom, and subclasses supply the title and content. testConnection
 * checks a remote URL with the credential this panel was built for and shows the result in the
 * notification area. Width is fixed at 600, and each subclass reports its own height.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.types.TupleList;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.AccountNotificationArea;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;

import java.awt.Color;
import java.awt.Component;
import java.util.UUID;

import javax.annotation.Nonnull;

import net.miginfocom.swing.MigLayout;

public abstract class GitTestConnectionPanel extends SBPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(GitTestConnectionPanel.class);
    private static final int WIDTH = 600;
    protected static final Color BORDER_COLOR = GlobalStyles.Common.LIGHT_BORDER_COLOR;
    /**
     * Null when built with the single-argument constructor. It is package-visible so that panels
     * in this package can read it.
     */
    final TupleList<WsdlProjectPro, String> projectToRemoteRepositoryTupleList;
    private final UUID credentialsId;
    private final AccountNotificationArea notificationPanel;

    public GitTestConnectionPanel(@Nonnull UUID credentialsId) {
        this(credentialsId, null);
    }

    public GitTestConnectionPanel(@Nonnull UUID credentialsId, TupleList<WsdlProjectPro, String> projectToRemoteRepositoryTupleList) {
        // Three rows: title, then notification, then content, which grows. hidemode 3 lets a
        // hidden notification take no space.
        this.setLayout(new MigLayout("wrap, hidemode 3", "0[grow, fill]0", "0[]10[grow, fill]8[]0"));
        this.credentialsId = credentialsId;
        this.projectToRemoteRepositoryTupleList = projectToRemoteRepositoryTupleList;
        notificationPanel = new AccountNotificationArea();
        // These abstract methods run inside this constructor, before any subclass constructor body
        // or instance field initializer has run. Implementations must not depend on subclass
        // instance fields.
        add(getTitlePanel());
        add(notificationPanel);
        add(getContentPanel());
    }

    protected abstract Component getContentPanel();

    public UUID getCredentialsId() {
        return credentialsId;
    }

    public abstract int getCustomHeight();

    public int getCustomWidth() {
        return WIDTH;
    }

    protected abstract Component getTitlePanel();


    /**
     * Clears any earlier message, then looks up the credentials by id on each call and tests
     * synchronously on the caller's thread. VcsIntegrationException and GitException are logged
     * and shown as a warning that includes the exception message. Other exceptions propagate to
     * the caller.
     */
    void testConnection(String remoteUrl) {
        notificationPanel.hideInfo();

        try {
            Credentials credentials = GitCredentialStorage.instance().getCredentials(credentialsId);
            GitCommandHelper.testConnection(remoteUrl, credentials);
            notificationPanel.showSuccessInfo(messages.get("GitTestConnectionPanel.ConnectedSuccess.Message"));
        } catch (VcsIntegrationException | GitException e) {
            Logging.logError(e);
            notificationPanel.showWarningInfo(messages.get("GitTestConnectionPanel.ConnectedFailed.Message", new Object[]{e.getMessage()}));
        }
    }
}
