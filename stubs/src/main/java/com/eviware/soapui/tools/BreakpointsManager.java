// Stand-in for the host platform's store of a script step's breakpoint lines, kept in the settings by step id.
package com.eviware.soapui.tools;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class BreakpointsManager {
    private final Set<Integer> lines = new TreeSet<>();
    private WsdlTestStep testStep;
    private boolean loaded;

    public BreakpointsManager(WsdlTestStep testStep) {
        reloadBreakpointsFromWorkspace(testStep);
    }

    /**
     * The lines are read when first needed: projects are loaded before the settings are there.
     */
    public synchronized void reloadBreakpointsFromWorkspace(WsdlTestStep testStep) {
        this.testStep = testStep;
        loaded = false;
    }

    private void load() {
        if (!loaded) {
            loaded = true;
            lines.clear();
            String stored = ApplicationEnvironment.getSettings().getString(settingName(), "");
            Arrays.stream(stored.split(",")).filter(line -> !line.isBlank()).map(Integer::valueOf).forEach(lines::add);
        }
    }

    public synchronized void addBreakpoint(int line) {
        load();
        if (lines.add(line)) {
            store();
        }
    }

    public synchronized void removeBreakpoint(int line) {
        load();
        if (lines.remove(line)) {
            store();
        }
    }

    public synchronized Set<Integer> getBreakpointLines() {
        load();
        return new TreeSet<>(lines);
    }

    private void store() {
        ApplicationEnvironment.getSettings().setString(settingName(),
                lines.stream().map(String::valueOf).collect(Collectors.joining(",")));
    }

    private String settingName() {
        return "breakpoints@" + testStep.getId();
    }
}
