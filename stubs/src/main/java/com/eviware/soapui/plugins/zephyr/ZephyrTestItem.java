// Stand-in for the host platform's Zephyr test of a choice list: the Jira issue id and its "KEY - summary" text.
package com.eviware.soapui.plugins.zephyr;

public class ZephyrTestItem {
    private final String id;
    private final String key;

    public ZephyrTestItem(String id, String key) {
        this.id = id;
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
