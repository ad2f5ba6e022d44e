// Stand-in for the host platform's resource of a REST definition read for refactoring.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.RestResource;

import java.util.ArrayList;
import java.util.List;

public class RestRefactoringResource extends RestRefactoringParameterHolder {
    private String path;
    private RestRefactoringService service;
    private final List<RestRefactoringMethod> methods = new ArrayList<>();
    private final List<RestRefactoringResource> childResources = new ArrayList<>();

    public RestRefactoringResource(String name) {
        super(name);
    }

    /**
     * A copy of the resource's name, path, description and parameters; methods are added as children.
     */
    public RestRefactoringResource(RestResource resource) {
        super(resource.getName());
        path = resource.getPath();
        setDescription(resource.getDescription());
        addParameters(resource.getParams());
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<RestRefactoringMethod> getRestMethodList() {
        return methods;
    }

    public List<RestRefactoringResource> getChildResourceList() {
        return childResources;
    }

    /**
     * The service of the definition: the one set here, else that of the parent resource or service.
     */
    public RestRefactoringService getInterface() {
        if (service != null) {
            return service;
        }
        RestRefactoringData parent = getParent();
        return parent instanceof RestRefactoringResource resource ? resource.getInterface()
                : parent instanceof RestRefactoringService definitionService ? definitionService : null;
    }

    public void setInterface(RestRefactoringService service) {
        this.service = service;
    }

    @Override
    protected boolean addChild(RestRefactoringData child) {
        if (child instanceof RestRefactoringMethod method) {
            return methods.add(method);
        }
        return child instanceof RestRefactoringResource resource && childResources.add(resource);
    }
}
