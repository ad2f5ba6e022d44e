// Stand-in for the host platform's one parameter (name and value) of a test step in a test case report.
package com.welvitro.ready.reporting.reports.testcase;

public class TestStepSubParametersWrapper {
    private final String key;
    private final String value;

    public TestStepSubParametersWrapper(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
