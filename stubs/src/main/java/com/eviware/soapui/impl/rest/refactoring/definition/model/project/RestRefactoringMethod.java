// Stand-in for the host platform's HTTP method of a REST definition read for refactoring.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.RestRequestInterface;

import java.util.ArrayList;
import java.util.List;

public class RestRefactoringMethod extends RestRefactoringParameterHolder {
    private RestRequestInterface.HttpMethod method;
    private final List<RestRefactoringRepresentationElement> representations = new ArrayList<>();
    private final List<RestRefactoringRequest> requests = new ArrayList<>();

    public RestRefactoringMethod(String name) {
        super(name);
    }

    public RestRequestInterface.HttpMethod getMethod() {
        return method;
    }

    public void setMethod(RestRequestInterface.HttpMethod method) {
        this.method = method;
    }

    public List<RestRefactoringRepresentationElement> getRepresentations() {
        return representations;
    }

    public void addRepresentationElement(RestRefactoringRepresentationElement representation) {
        representations.add(representation);
    }

    public List<RestRefactoringRequest> getRequestList() {
        return requests;
    }
}
