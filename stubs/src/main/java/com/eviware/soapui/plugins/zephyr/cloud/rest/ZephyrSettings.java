// Stand-in for the host platform's keys of the Zephyr Squad settings (Jira Cloud account and Zephyr API keys).
package com.eviware.soapui.plugins.zephyr.cloud.rest;

public class ZephyrSettings {
    public static final String JIRA_CLOUD_URL = ZephyrSettings.class.getSimpleName() + "@jiraCloudUrl";
    public static final String USER_NAME = ZephyrSettings.class.getSimpleName() + "@userName";
    public static final String PASSWORD = ZephyrSettings.class.getSimpleName() + "@password";
    public static final String ACCESS_KEY = ZephyrSettings.class.getSimpleName() + "@accessKey";
    public static final String SECRET_KEY = ZephyrSettings.class.getSimpleName() + "@secretKey";
    public static final String ZEPHYR_BASE_URL = ZephyrSettings.class.getSimpleName() + "@zephyrBaseUrl";
}
