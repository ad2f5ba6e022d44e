// Stand-in for the host platform's Preferences dialog; it holds the pages that the code in the build opens:
// Git (console path, commit message, accounts), Swagger (the API-catalogue accounts), Zephyr Squad (the Jira Cloud
// account and Zephyr keys) and the grouped pages of the project's preferences (Testing: Code Templates).
package com.eviware.soapui.actions;

import com.eviware.soapui.plugins.zephyr.RestClient;
import com.eviware.soapui.plugins.zephyr.cloud.rest.ZephyrSettings;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.CommitMessageSettingsService;
import com.welvitro.readyapi.integrations.common.ui.manage.account.ManageAccountPanel;
import com.welvitro.readyapi.integrations.importers.swaggerhub.manage.SwaggerHubManageAccountPanel;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.ui.GitTestConnectionDialog;
import com.welvitro.readyapi.integrations.vcs.git.ui.SimpleGitAuthenticationDialog;
import com.welvitro.soapui.ui.components.FileTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SoapUIPreferencesAction {
    public static final String GIT_CONSOLE_SETTING = "VcsSettings@git";
    private static final SoapUIPreferencesAction instance = new SoapUIPreferencesAction();
    private static final String[][] ZEPHYR_SETTINGS = {{ZephyrSettings.JIRA_CLOUD_URL, "Jira Cloud URL"},
            {ZephyrSettings.USER_NAME, "Jira account e-mail"}, {ZephyrSettings.PASSWORD, "Jira API token"},
            {ZephyrSettings.ZEPHYR_BASE_URL, "Zephyr base URL"}, {ZephyrSettings.ACCESS_KEY, "Zephyr access key"},
            {ZephyrSettings.SECRET_KEY, "Zephyr secret key"}};

    public static SoapUIPreferencesAction getInstance() {
        return instance;
    }

    /**
     * Shows the Preferences dialog on the named page; returns when it is closed, true when closed with OK.
     */
    public boolean show(String pageName) {
        boolean[] saved = {false};
        JDialog dialog = new JDialog(UISupport.getMainFrame(), "Preferences", true);
        JTabbedPane pages = new JTabbedPane();
        FileTextField consolePath = new FileTextField();
        JCheckBox keepMessage = new JCheckBox("Keep the previous commit message");
        pages.addTab("Git", buildGitPage(consolePath, keepMessage));
        ManageAccountPanel swaggerHubAccounts = new SwaggerHubManageAccountPanel();
        pages.addTab(swaggerHubAccounts.getName(), swaggerHubAccounts.getComponent());
        Map<String, JTextField> zephyrFields = new LinkedHashMap<>();
        List<String> zephyrInUse = new ArrayList<>();
        pages.addTab("Zephyr Squad", buildZephyrPage(zephyrFields, zephyrInUse));
        List<GroupedPreferences> groupedPreferences = List.of(new CodeTemplatesPrefs());
        for (GroupedPreferences preferences : groupedPreferences) {
            JComponent form = preferences.getForm().getPanel();
            preferences.setFormValues(ApplicationEnvironment.getSettings());
            int group = pages.indexOfTab(preferences.getGroup());
            if (group < 0) {
                pages.addTab(preferences.getGroup(), new SBPanel(new MigLayout("wrap, fill", "[grow, fill]")));
                group = pages.getTabCount() - 1;
            }
            JComponent groupPage = (JComponent) pages.getComponentAt(group);
            groupPage.add(new JLabel(preferences.getTitle()));
            groupPage.add(form, "grow");
        }
        pages.setSelectedIndex(Math.max(0, pages.indexOfTab(pageName)));

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            String path = consolePath.getText().trim();
            ApplicationEnvironment.getSettings().setString(GIT_CONSOLE_SETTING, path.isEmpty() ? null : path);
            ApplicationEnvironment.getSettings().setBoolean(CommitMessageSettingsService.KEEP_PREVIOUS_COMMIT_MESSAGE,
                    keepMessage.isSelected());
            groupedPreferences.forEach(preferences -> preferences.getFormValues(ApplicationEnvironment.getSettings()));
            zephyrFields.forEach((setting, field) -> ApplicationEnvironment.getSettings().setString(setting, field.getText().trim()));
            if (!zephyrValues(zephyrFields).equals(zephyrInUse)) {
                useZephyrValues(zephyrFields, zephyrInUse);
            }
            saved[0] = true;
            dialog.dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.getContentPane().add(pages, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setSize(640, 480);
        dialog.setLocationRelativeTo(UISupport.getMainFrame());
        dialog.setVisible(true);
        return saved[0];
    }

    private JComponent buildGitPage(FileTextField consolePath, JCheckBox keepMessage) {
        JPanel page = new SBPanel(new MigLayout("wrap", "12[grow,fill]12", "12[]4[]12[]12[]4[grow,fill]8[]12"));
        page.add(new JLabel("Git console (program started in the project folder):"));
        consolePath.getTextField().setText(ApplicationEnvironment.getSettings().getString(GIT_CONSOLE_SETTING, ""));
        page.add(consolePath);
        keepMessage.setSelected(new CommitMessageSettingsService().shouldKeepPreviousCommitMessage());
        page.add(keepMessage);
        page.add(new JLabel("Git accounts:"));
        JPanel accounts = new SBPanel(new MigLayout("wrap", "0[grow,fill]8[]8[]8[]0", "0[]4"));
        page.add(accounts);
        JButton add = new JButton("Add Account");
        add.addActionListener(e -> {
            Credentials credentials = editCredentials(null);
            if (credentials != null) {
                GitCredentialStorage.instance().addCredentials(credentials);
                fillAccounts(accounts);
            }
        });
        page.add(add, "growx 0, right");
        fillAccounts(accounts);
        return page;
    }

    /**
     * The Zephyr Squad settings; Test Connection tries the values shown, which the Zephyr client then keeps using.
     */
    private JComponent buildZephyrPage(Map<String, JTextField> fields, List<String> inUse) {
        JPanel page = new SBPanel(new MigLayout("wrap 2", "12[]8[grow,fill]12", "12[]"));
        for (String[] setting : ZEPHYR_SETTINGS) {
            JTextField field = setting[0].equals(ZephyrSettings.PASSWORD) || setting[0].equals(ZephyrSettings.SECRET_KEY)
                    ? new JPasswordField() : new JTextField();
            field.setText(ApplicationEnvironment.getSettings().getString(setting[0], ""));
            page.add(new JLabel(setting[1] + ":"));
            page.add(field);
            fields.put(setting[0], field);
        }
        inUse.addAll(zephyrValues(fields));
        JButton test = new JButton("Test Connection");
        test.addActionListener(e -> {
            useZephyrValues(fields, inUse);
            RestClient.getInstance().testConfiguration();
        });
        page.add(test, "skip, growx 0, right");
        return page;
    }

    private static List<String> zephyrValues(Map<String, JTextField> fields) {
        return fields.values().stream().map(field -> field.getText().trim()).toList();
    }

    private static void useZephyrValues(Map<String, JTextField> fields, List<String> inUse) {
        Map<String, String> values = new LinkedHashMap<>();
        fields.forEach((setting, field) -> values.put(setting, field.getText().trim()));
        RestClient client = RestClient.getInstance();
        client.setJiraCloudRestClient(values.get(ZephyrSettings.JIRA_CLOUD_URL), values.get(ZephyrSettings.USER_NAME),
                values.get(ZephyrSettings.PASSWORD));
        client.setZfjCloudClient(values.get(ZephyrSettings.ACCESS_KEY), values.get(ZephyrSettings.SECRET_KEY),
                values.get(ZephyrSettings.USER_NAME), values.get(ZephyrSettings.ZEPHYR_BASE_URL));
        inUse.clear();
        inUse.addAll(values.values());
    }

    private void fillAccounts(JPanel accounts) {
        accounts.removeAll();
        GitCredentialStorage storage = GitCredentialStorage.instance();
        for (UUID id : storage.getFilteredCredentialsIdList(entry -> true)) {
            Credentials credentials = storage.getCredentials(id);
            accounts.add(new JLabel(credentials.getName() + " (" + credentials.getType().getName() + ")"));
            JButton edit = new JButton("Edit");
            edit.addActionListener(e -> {
                Credentials edited = editCredentials(credentials);
                if (edited != null && storage.setCredentials(id, edited)) {
                    fillAccounts(accounts);
                }
            });
            JButton test = new JButton("Test Connection");
            test.addActionListener(e -> UISupport.showDialog(new GitTestConnectionDialog(id)));
            JButton remove = new JButton("Remove");
            remove.addActionListener(e -> {
                storage.deleteCredentials(id);
                fillAccounts(accounts);
            });
            accounts.add(edit);
            accounts.add(test);
            accounts.add(remove);
        }
        accounts.revalidate();
        accounts.repaint();
    }

    private Credentials editCredentials(Credentials credentials) {
        SimpleGitAuthenticationDialog dialog = new SimpleGitAuthenticationDialog(credentials);
        UISupport.showDialog(dialog);
        return dialog.getCredentials();
    }
}
