/*
 * Immutable holder pairing an API's name and icon with its functional, load, security and
 * virtualization statistics; the virtualization entry may be null, and the panel then omits its
 * extra rows.
 */
package com.eviware.soapui.ui;

import javax.swing.Icon;

public class ApiTestCount {

    private final String apiName;
    private final TestStatistics functionalTestStatistics;
    private final TestStatistics loadTestStatistics;
    private final TestStatistics securityTestStatistics;
    /**
     * Null means no virtualization statistics; the panel checks for this before adding the "Virts"
     * rows.
     */
    private final TestStatistics virtTestStatistics;
    private final Icon apiIcon;

    public ApiTestCount(String name, Icon apiIcon, TestStatistics functionalTestStatistics, TestStatistics loadTestStatistics, TestStatistics securityTestStatistics, TestStatistics virtTestStatistics) {
        this.apiName = name;
        this.functionalTestStatistics = functionalTestStatistics;
        this.loadTestStatistics = loadTestStatistics;
        this.securityTestStatistics = securityTestStatistics;
        this.virtTestStatistics = virtTestStatistics;
        this.apiIcon = apiIcon;
    }

    public String getApiName() {
        return apiName;
    }

    public Icon getApiIcon() {
        return apiIcon;
    }

    public TestStatistics getFunctionalTestStatistics() {
        return functionalTestStatistics;
    }

    public TestStatistics getLoadTestStatistics() {
        return loadTestStatistics;
    }

    public TestStatistics getSecurityTestStatistics() {
        return securityTestStatistics;
    }

    public TestStatistics getVirtTestStatistics() {
        return virtTestStatistics;
    }
}
