// Stand-in for the host platform's REST service of a definition read for refactoring: its resources.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.AbstractRestService;

import java.util.ArrayList;
import java.util.List;

public class RestRefactoringService extends RestRefactoringData {
    private final List<RestRefactoringResource> resources = new ArrayList<>();
    private String mediaType;
    private final List<String> endpoints = new ArrayList<>();

    /**
     * Named after the service that the definition refactors.
     */
    public RestRefactoringService(AbstractRestService service) {
        super(service.getName());
    }

    public List<RestRefactoringResource> getOperationList() {
        return resources;
    }

    /**
     * The media type that the definition gives its requests by default; null when it names none.
     */
    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * The endpoints (base URLs) that the definition names.
     */
    public List<String> getEndpoints() {
        return endpoints;
    }

    @Override
    protected boolean addChild(RestRefactoringData child) {
        return child instanceof RestRefactoringResource resource && resources.add(resource);
    }
}
