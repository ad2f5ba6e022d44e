// Stand-in for the host platform's HTTP method of a REST definition read for refactoring.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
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

    /**
     * A copy of the method's name, HTTP method, description, parameters and representations; requests are added as
     * children.
     */
    public RestRefactoringMethod(RestMethod restMethod) {
        super(restMethod.getName());
        method = restMethod.getMethod();
        setDescription(restMethod.getDescription());
        addParameters(restMethod.getParams());
        for (RestRepresentation representation : restMethod.getRepresentations()) {
            List<?> status = representation.getStatus();
            representations.add(new RestRefactoringRepresentationElement(representation.getType(),
                    status == null || status.isEmpty() ? null : String.valueOf(status.get(0)), representation.getMediaType(),
                    representation.getSampleContent(), representation.getDescription()));
        }
    }

    /**
     * The service of the definition that the method's resource belongs to; null for a method outside a resource.
     */
    public RestRefactoringService getInterface() {
        return getParent() instanceof RestRefactoringResource resource ? resource.getInterface() : null;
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

    @Override
    protected boolean addChild(RestRefactoringData child) {
        return child instanceof RestRefactoringRequest request && requests.add(request);
    }
}
