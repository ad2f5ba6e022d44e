// Stand-in for the host platform's request of a REST definition read for refactoring.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

public class RestRefactoringRequest extends RestRefactoringData {
    private String description;
    private String mediaType;
    private String requestContent;

    public RestRefactoringRequest(String name) {
        super(name);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
