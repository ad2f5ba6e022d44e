/*
 * Holds a test step's icon path and name with an ordered list of key/value sub-parameters for a
 * test-case report, and addParameter fills that list one pair at a time.
 */
package com.welvitro.ready.reporting.reports.testcase;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TestStepParametersWrapper {

    private String iconPath;
    private String testStepName;

    /**
     * Starts empty and mutable. setParameters swaps in another list, and later addParameter calls
     * append to that one.
     */
    private List<TestStepSubParametersWrapper> parameters = new ArrayList<>();

    public String getIconPath() {
        return iconPath;
    }

    TestStepParametersWrapper(String iconPath, String testStepName) {
        this.iconPath = iconPath;
        this.testStepName = testStepName;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getTestStepName() {
        return testStepName;
    }

    public void setTestStepName(String testStepName) {
        this.testStepName = testStepName;
    }

    public List<TestStepSubParametersWrapper> getParameters() {
        return parameters;
    }

    public void setParameters(List<TestStepSubParametersWrapper> parameters) {
        this.parameters = parameters;
    }

    /**
     * Skips the pair and returns false when the key or value is null, empty or whitespace only,
     * e.g. ("timeout", " ") is rejected. Duplicate keys are kept.
     */
    public boolean addParameter(String key, String value) {
        if (!StringUtils.isBlank(key) && !StringUtils.isBlank(value)) {
            parameters.add(new TestStepSubParametersWrapper(key, value));
            return true;
        }
        return false;
    }


}
