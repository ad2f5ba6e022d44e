// Stand-in for the host platform's branch of a project's repository.
package com.eviware.soapui.plugins.vcs;

import java.util.Objects;

public class VcsBranch {
    private final String name;
    private final boolean current;

    public VcsBranch(String name) {
        this(name, false);
    }

    public VcsBranch(String name, boolean current) {
        this.name = name;
        this.current = current;
    }

    public String getName() {
        return name;
    }

    public boolean isCurrent() {
        return current;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VcsBranch branch && Objects.equals(name, branch.name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
