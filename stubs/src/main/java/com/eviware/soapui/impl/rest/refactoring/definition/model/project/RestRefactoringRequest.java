// Stand-in for the host platform's request of a REST definition read for refactoring.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.RestRequest;

public class RestRefactoringRequest extends RestRefactoringData {
    private String mediaType;
    private String requestContent;

    public RestRefactoringRequest(String name) {
        super(name);
    }

    public RestRefactoringRequest(RestRequest request) {
        super(request.getName());
        setDescription(request.getDescription());
        mediaType = request.getMediaType();
        requestContent = request.getRequestContent();
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getRequestContent() {
        return requestContent;
    }

    public void setRequestContent(String requestContent) {
        this.requestContent = requestContent;
    }
}
