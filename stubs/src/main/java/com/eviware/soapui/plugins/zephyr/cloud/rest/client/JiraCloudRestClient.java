// Stand-in for the host platform's Jira Cloud client: basic authentication with the account's API token, and a
// connection test whose outcome is kept.
package com.eviware.soapui.plugins.zephyr.cloud.rest.client;

import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.eviware.soapui.plugins.zephyr.RestClient;
import com.eviware.soapui.support.UISupport;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

public class JiraCloudRestClient {
    private final String jiraCloudUrl;
    private final String userName;
    private final String password;
    private String testConfigurationStatus = "";

    public JiraCloudRestClient(String jiraCloudUrl, String userName, String password) {
        this.jiraCloudUrl = jiraCloudUrl;
        this.userName = userName;
        this.password = password;
    }

    public String getJiraCloudUrl() {
        return jiraCloudUrl;
    }

    public void prepareRequest(HttpRequestBase request) {
        String credentials = userName + ":" + password;
        request.setHeader("Authorization",
                "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        request.setHeader("Accept", "application/json");
    }

    /**
     * Asks Jira who the account is; shows the failure to the user.
     */
    public boolean testConfiguration() {
        try {
            HttpGet request = new HttpGet(jiraCloudUrl + "/rest/api/2/myself");
            prepareRequest(request);
            HttpResponse response = HttpClientSupport.getHttpClient().execute(request);
            EntityUtils.consume(response.getEntity());
            int status = response.getStatusLine().getStatusCode();
            testConfigurationStatus = HttpUtils.isSuccessStatus(status) ? RestClient.SUCCESS_CONFIGURED_MESSAGE
                    : "Jira Cloud answered " + status;
        } catch (IOException | IllegalArgumentException e) {
            testConfigurationStatus = "Jira Cloud could not be reached: " + e.getMessage();
        }
        if (!RestClient.SUCCESS_CONFIGURED_MESSAGE.equals(testConfigurationStatus)) {
            UISupport.showErrorMessage(testConfigurationStatus);
            return false;
        }
        return true;
    }

    public String getTestConfigurationStatus() {
        return testConfigurationStatus;
    }
}
