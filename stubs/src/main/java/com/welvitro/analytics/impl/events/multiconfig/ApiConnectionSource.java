// Stand-in for the host platform's places a request is sent from, as named in usage events.
package com.welvitro.analytics.impl.events.multiconfig;

public enum ApiConnectionSource {
    API("API"), TEST_STEP("TestStep");

    private final String name;

    ApiConnectionSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
