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
        HttpGet request = new HttpGet(jiraCloudUrl + "/rest/api/2/myself");
        prepareRequest(request);
        testConfigurationStatus = connectionStatus(request, "Jira Cloud");
        return RestClient.SUCCESS_CONFIGURED_MESSAGE.equals(testConfigurationStatus);
    }

    /**
     * Sends the prepared request: RestClient.SUCCESS_CONFIGURED_MESSAGE when the server answers with success, else
     * the failure, which is also shown to the user.
     */
    static String connectionStatus(HttpGet request, String server) {
        String status;
        try {
            HttpResponse response = HttpClientSupport.getHttpClient().execute(request);
            EntityUtils.consume(response.getEntity());
            int code = response.getStatusLine().getStatusCode();
            status = HttpUtils.isSuccessStatus(code) ? RestClient.SUCCESS_CONFIGURED_MESSAGE : server + " answered " + code;
        } catch (IOException | IllegalArgumentException e) {
            status = server + " could not be reached: " + e.getMessage();
        }
        if (!RestClient.SUCCESS_CONFIGURED_MESSAGE.equals(status)) {
            UISupport.showErrorMessage(status);
        }
        return status;
    }

    public String getTestConfigurationStatus() {
        return testConfigurationStatus;
    }
}
