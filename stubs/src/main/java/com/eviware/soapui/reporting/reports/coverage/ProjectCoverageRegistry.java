// Stand-in for the host platform's registry of the coverage being measured, by the name of the test suite or test
// case it is measured for.
package com.eviware.soapui.reporting.reports.coverage;

import com.eviware.soapui.impl.coverage.ProjectCoverage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProjectCoverageRegistry {
    private static final Map<String, ProjectCoverage> coverages = new ConcurrentHashMap<>();

    public static void register(String name, ProjectCoverage coverage) {
        coverages.put(name, coverage);
    }

    /**
     * Removes the coverage only when it is still the one registered under the name.
     */
    public static void unregister(String name, ProjectCoverage coverage) {
        coverages.remove(name, coverage);
    }

    public static ProjectCoverage getProjectCoverage(String name) {
        return coverages.get(name);
    }
}
