// Stand-in for the host platform's resource of a REST definition read for refactoring.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import java.util.ArrayList;
import java.util.List;

public class RestRefactoringResource extends RestRefactoringParameterHolder {
    private String path;
    private final List<RestRefactoringMethod> methods = new ArrayList<>();

    public RestRefactoringResource(String name) {
        super(name);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<RestRefactoringMethod> getMethodList() {
        return methods;
    }
}
