// Stand-in for the host platform's node of a REST definition read for refactoring: a named item.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

public abstract class RestRefactoringData {
    private String name;

    protected RestRefactoringData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
