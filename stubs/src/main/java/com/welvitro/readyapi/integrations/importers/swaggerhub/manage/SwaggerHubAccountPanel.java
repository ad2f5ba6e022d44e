// Stand-in for the host platform's card of one stored API-catalogue account: edit, test connection, forget.
package com.welvitro.readyapi.integrations.importers.swaggerhub.manage;

import com.eviware.soapui.support.UISupport;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.common.ui.AccountPanel;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceManager;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceUtils;

import java.util.UUID;

/**
 * Reads an account's credentials from storage by id, builds a service manager from its API key and
 * URL to test a connection, and refreshes the owning panel after an approved edit or a deletion.
 */
public class SwaggerHubAccountPanel extends AccountPanel<SwaggerHubCredentials> {
    private final SwaggerHubManageAccountPanel manageAccountPanel;

    public SwaggerHubAccountPanel(UUID credentialsId, SwaggerHubManageAccountPanel manageAccountPanel) {
        super(credentialsId, manageAccountPanel.gePanelWithNotificationArea());
        this.manageAccountPanel = manageAccountPanel;
    }

    @Override
    protected SwaggerHubCredentials getCredentials(UUID credentialsId) {
        return SwaggerHubCredentialsStorage.instance().getCredentials(credentialsId);
    }

    @Override
    protected void editAccount(UUID credentialsId) {
        ConnectionDialog connectionDialog = new ConnectionDialog(credentialsId);
        UISupport.showDialog(connectionDialog);
        if (connectionDialog.isApproved()) {
            manageAccountPanel.updateContent();
        }
    }

    @Override
    protected TestConnectionResult testConnection(UUID credentialsId) {
        SwaggerHubCredentials credentials = getCredentials(credentialsId);
        SwaggerHubServiceManager.Builder builder = new SwaggerHubServiceManager.Builder();
        SwaggerHubServiceUtils.initializeServiceManagerBuilder(builder, credentials.getAPIKey(), credentials.getUrlHolder());
        return builder.build().getApiService().testConnection();
    }

    @Override
    protected void forgetAccount(UUID credentialsId) {
        SwaggerHubCredentialsStorage.instance().deleteCredentials(credentialsId);
        manageAccountPanel.updateContent();
    }
}
