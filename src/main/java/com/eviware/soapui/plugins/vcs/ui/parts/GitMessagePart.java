/*
 * Builds the commit message editor of the Git panel, with a description line below it naming the
 * user and the project path. The default text is either the previous commit message, when the
 * settings service says to keep it, or a template filled with the project name and a user name.
 * Text the user leaves in the editor is stored per project id in a static map shared by every
 * instance and restored when the panel moves to that project. Focus handlers clear the default
 * text on entry and put it back on exit if the field is left empty.
 */
package com.eviware.soapui.plugins.vcs.ui.parts;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.plugins.vcs.ui.GitPanelPart;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.swing.PopupMenuListenerAdapter;
import com.welvitro.ready.core.CommitMessageSettingsService;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.ModalDialogTextFieldStyle;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsCache;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class GitMessagePart implements GitPanelPart {
    private static final MessageSupport MESSAGES = MessageSupport.getMessages(com.eviware.soapui.plugins.vcs.ui.parts.GitMessagePart.class);
    /**
     * Static, so edited texts are shared by all instances and outlive any one panel. An entry is
     * removed when its editor is left empty.
     */
    private static Map<String, String> messageCache = new HashMap<>();
    public static final String GIT_MESSAGE_PART_ID = "GIT_MESSAGE_PART";
    /**
     * Used both as the fixed row height in the layout and as the editor's minimum height, in
     * pixels.
     */
    private static final int MESSAGE_EDITOR_HEIGHT = 64;
    /**
     * These three placeholders fill the default message and description when no project is
     * selected.
     */
    private static final String USERNAME_PLACEHOLDER = "my_username";
    private static final String PROJECT_NAME_PLACEHOLDER = "my_project_name";
    private static final String REPOSITORY_NAME_PLACEHOLDER = "my_repo_name";
    private WsdlProjectPro selectedProject;
    private String defaultMessage;
    private String description;
    private JUndoableTextArea messageEditor;
    private JLabel descriptionLabel;
    private CommitMessageSettingsService commitMessageSettingsService;

    /**
     * The settings service must be set before updateDefaultText, which asks it whether to keep the
     * previous message. The cast requires the selected project to be a WsdlProjectPro or null.
     */
    public GitMessagePart() {
        commitMessageSettingsService =
                ReadyApiServiceLocator.getInstance().getInjector().getInstance(CommitMessageSettingsService.class);
        selectedProject = (WsdlProjectPro) ModelSupport.getSelectedProject();
        updateDefaultText();
    }

    /**
     * Recomputes defaultMessage and description from selectedProject. The repository name shown is
     * the project's path.
     */
    private void updateDefaultText() {
        String projectName = PROJECT_NAME_PLACEHOLDER;
        String repositoryName = REPOSITORY_NAME_PLACEHOLDER;
        String userName = USERNAME_PLACEHOLDER;
        if (selectedProject != null) {
            projectName = selectedProject.getName();
            repositoryName = selectedProject.getPath();
            userName = getUserName();
        }

        defaultMessage = generateDefaultMessage(projectName, userName);
        description = String.format(MESSAGES.get("git.panel.description.template"), userName, repositoryName);
    }

    /**
     * Tries the name in cached credentials for the remote URL first, then the Git author name for
     * the project path, then the OS user.name when the result is blank. Requires a non-null
     * selectedProject.
     */
    private String getUserName() {
        String repoUrl = GitCommandHelper.getRemoteRepositoryUrl(selectedProject);
        Credentials credentials = CredentialsCache.findCredentials(repoUrl);
        String userName;

        if (credentials != null) {
            userName = credentials.getName();
        } else {
            userName = GitCommandHelper.getAuthorName(selectedProject.getPath());
        }

        if (StringUtils.isBlank(userName)) {
            userName = System.getProperty("user.name");
        }
        return userName;
    }

    /**
     * Reads name and user from selectedProject itself, so it must not be null. Its only caller
     * checks this.
     */
    private String generateDefaultMessage() {
        if (shouldKeepPreviousCommitMessage()) {
            return getPreviousCommitMessage();
        }

        return String.format(MESSAGES.get("git.panel.message.template"), selectedProject.getName(),
                getUserName());
    }

    private String generateDefaultMessage(String projectName, String userName) {
        if (shouldKeepPreviousCommitMessage()) {
            return getPreviousCommitMessage();
        }

        return String.format(MESSAGES.get("git.panel.message.template"), projectName,
                userName);
    }

    @Override
    public String getId() {
        return GIT_MESSAGE_PART_ID;
    }

    @Override
    public JPanel createContent() {
        JPanel panel = new SBPanel();
        // Three rows: header, editor at a fixed height (the ! suffix), and description.
        panel.setLayout(new MigLayout("wrap", "20[grow,fill]20", "0[]0[" + MESSAGE_EDITOR_HEIGHT + "!]0[]0"));

        JLabel commitMessageLabel = new JLabel(MESSAGES.get("git.panel.message.header"));
        commitMessageLabel.setFont(FontFactory.createRegular(14));
        commitMessageLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        panel.add(commitMessageLabel);

        // Text cached for this project takes precedence over the default when the editor is
        // created.
        String messageContent = defaultMessage;
        if (selectedProject != null && messageCache.containsKey(selectedProject.getId())) {
            messageContent = messageCache.get(selectedProject.getId());
        }

        messageEditor = new JUndoableTextArea(messageContent);
        messageEditor.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(GlobalStyles.Borders.ENABLED_COLOR), BorderFactory.createEmptyBorder(8, 8, 8, 8)));
        messageEditor.setLineWrap(true);
        messageEditor.setMinimumSize(new Dimension(0, MESSAGE_EDITOR_HEIGHT));
        messageEditor.setFont(FontFactory.createRegular());
        messageEditor.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        messageEditor.setBackground(ModalDialogTextFieldStyle.ENABLED_COLOR);
        // Focusing on popup lets focusLost see the visible menu and return early, so opening the
        // context menu neither caches nor resets the text.
        messageEditor.getComponentPopupMenu().addPopupMenuListener(new PopupMenuListenerAdapter() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                messageEditor.requestFocus();
            }
        });
        messageEditor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                super.focusGained(e);
                // The default text is cleared only while it is still unchanged. When the previous
                // message is being kept, it stays in place for editing.
                if (shouldKeepPreviousCommitMessage()) return;
                if (messageEditor.getText().equals(defaultMessage)) {
                    messageEditor.setText("");
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                super.focusLost(e);
                if (shouldKeepPreviousCommitMessage()) return;
                if (messageEditor.getComponentPopupMenu().isVisible()) {
                    return;
                }
                // An empty field gets the default back and drops the cached entry. Any other text
                // is cached, for example leaving with "Fix login" stores it under the project id.
                if (messageEditor.getText().equals("")) {
                    messageEditor.setText(defaultMessage);
                    if (selectedProject != null) {
                        messageCache.remove(selectedProject.getId());
                    }
                } else {
                    if (selectedProject != null) {
                        messageCache.put(selectedProject.getId(), messageEditor.getText());
                    }
                }
            }
        });
        panel.add(messageEditor);

        descriptionLabel = new JLabel(description);
        descriptionLabel.setMinimumSize(new Dimension(0, 0));
        descriptionLabel.setFont(FontFactory.createRegular(12));
        descriptionLabel.setForeground(GlobalColors.LIGHT_SLATE_GRAY);
        panel.add(descriptionLabel);

        return panel;
    }

    @Override
    public void updatePanelContent(WsdlProjectPro selectedProject) {
        // Cached text is restored only when the project id changes or no project was set before,
        // so calls for the same project never overwrite what is in the editor.
        if (selectedProject != null
                && (this.selectedProject == null || !selectedProject.getId().equals(this.selectedProject.getId()))
                && messageCache.containsKey(selectedProject.getId())) {
            messageEditor.setText(messageCache.get(selectedProject.getId()));
        }
        this.selectedProject = selectedProject;

        String previousDefaultMessage = defaultMessage;
        updateDefaultText();
        // The editor takes the new default only if it still shows the old one. For example,
        // untouched default text from project A becomes B's default, while typed text from A stays
        // when B has no cached entry.
        if (!shouldKeepPreviousCommitMessage() && previousDefaultMessage.equals(messageEditor.getText())) {
            messageEditor.setText(defaultMessage);
        }
        descriptionLabel.setText(description);
    }

    @Override
    public Object getData() {
        return messageEditor.getText();
    }

    /**
     * Resets the editor to a fresh default for the current project, ignoring and leaving the
     * cache. Does nothing without a project.
     */
    public void setDefaultValueForMessageEditor() {
        if (selectedProject != null) {
            defaultMessage = generateDefaultMessage();
            messageEditor.setText(defaultMessage);
        }
    }

    /**
     * Asks the service on every call, so a changed setting takes effect without recreating the
     * part.
     */
    private boolean shouldKeepPreviousCommitMessage() {
        return commitMessageSettingsService.shouldKeepPreviousCommitMessage();
    }

    private String getPreviousCommitMessage() {
        return commitMessageSettingsService.getPreviousCommitMessage();
    }
}
