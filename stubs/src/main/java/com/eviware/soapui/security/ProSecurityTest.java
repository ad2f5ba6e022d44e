// Stand-in for the host platform's security test: when its last run started and the issues that run found.
package com.eviware.soapui.security;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public class ProSecurityTest extends SecurityTest {
    private final List<SecurityIssue> securityIssues = new ArrayList<>();
    private long startTime;

    public ProSecurityTest(ModelItemConfig config, ModelItem parent) {
        super(config, parent);
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * A run starts: the issues of the run before are dropped.
     */
    public void runStarted(long time) {
        startTime = time;
        securityIssues.clear();
    }

    public void addSecurityIssue(SecurityIssue issue) {
        securityIssues.add(issue);
    }

    public List<SecurityIssue> getSecurityIssues() {
        return new ArrayList<>(securityIssues);
    }
}
