// Stand-in for the host platform's representation of a method in a REST definition read for refactoring.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.RestRepresentation;

public class RestRefactoringRepresentationElement {
    private final RestRepresentation.Type type;
    private final String statusCode;
    private final String mediaType;
    private final String sampleContent;
    private final String description;

    public RestRefactoringRepresentationElement(RestRepresentation.Type type, String statusCode, String mediaType,
                                                String sampleContent, String description) {
        this.type = type;
        this.statusCode = statusCode;
        this.mediaType = mediaType;
        this.sampleContent = sampleContent;
        this.description = description;
    }

    public RestRepresentation.Type getType() {
        return type;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getSampleContent() {
        return sampleContent;
    }

    public String getDescription() {
        return description;
    }
}
