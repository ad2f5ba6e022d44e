// Stand-in for the host platform's security test type: the security scans it runs on each of its test steps.
package com.eviware.soapui.security;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.security.SecurityScan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class SecurityTest extends AbstractWsdlModelItem<ModelItemConfig> {
    private final Map<String, List<SecurityScan>> testStepScans = new LinkedHashMap<>();

    protected SecurityTest(ModelItemConfig config, ModelItem parent) {
        super(config, parent, "/security_test.svg");
    }

    /**
     * The test case the security test runs; null outside one.
     */
    public TestCase getTestCase() {
        return getParent() instanceof TestCase testCase ? testCase : null;
    }

    public void addSecurityScan(String testStepId, SecurityScan scan) {
        testStepScans.computeIfAbsent(testStepId, id -> new ArrayList<>()).add(scan);
    }

    public List<SecurityScan> getTestStepSecurityScans(String testStepId) {
        return new ArrayList<>(testStepScans.getOrDefault(testStepId, List.of()));
    }
}
