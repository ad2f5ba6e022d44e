// Stand-in for the host platform's list of a project's unresolved references (missing files and the like).
package com.eviware.soapui.support.resolver;

import java.util.ArrayList;
import java.util.List;

public class ResolveContext<T> {
    private final List<String> problems = new ArrayList<>();

    public void addProblem(String description) {
        problems.add(description);
    }

    public List<String> getProblems() {
        return problems;
    }
}
