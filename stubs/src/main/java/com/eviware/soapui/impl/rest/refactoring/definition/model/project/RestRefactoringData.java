// Stand-in for the host platform's node of a REST definition read for refactoring: a named item in a tree.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

public abstract class RestRefactoringData {
    private String name;
    private String description;
    private RestRefactoringData parent;

    protected RestRefactoringData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public RestRefactoringData getParent() {
        return parent;
    }

    /**
     * Puts the child under this node: a resource under a service or resource, a method under a resource, a request
     * under a method. A null child, or one of a type that this node does not hold, is left out.
     */
    public void add(RestRefactoringData child) {
        if (child != null && addChild(child)) {
            child.parent = this;
        }
    }

    protected boolean addChild(RestRefactoringData child) {
        return false;
    }
}
