// Stand-in for the host platform's representation of a REST method: type, media type, element, status codes, sample.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestResourceRepresentationConfig;
import com.eviware.soapui.support.xml.XmlUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

public class RestRepresentation {
    public enum Type {
        REQUEST, RESPONSE, FAULT
    }

    private final RestMethod method;
    private final RestResourceRepresentationConfig config;

    public RestRepresentation(RestMethod method, RestResourceRepresentationConfig config) {
        this.method = method;
        this.config = config;
    }

    public RestMethod getRestMethod() {
        return method;
    }

    public RestResourceRepresentationConfig getConfig() {
        return config;
    }

    public Type getType() {
        return config.getType() == null ? Type.RESPONSE : Type.valueOf(config.getType());
    }

    public String getMediaType() {
        return config.getMediaType();
    }

    public void setMediaType(String mediaType) {
        config.setMediaType(mediaType);
    }

    /**
     * The status codes, kept space-separated in the config.
     */
    public List<?> getStatus() {
        return config.getStatus() == null || config.getStatus().isBlank() ? List.of()
                : Arrays.asList(config.getStatus().trim().split("\\s+"));
    }

    public void setStatus(List<?> statusCodes) {
        StringBuilder status = new StringBuilder();
        for (Object code : statusCodes) {
            status.append(status.length() == 0 ? "" : " ").append(code);
        }
        config.setStatus(status.toString());
    }

    public String getSampleContent() {
        return config.getSampleContent();
    }

    public void setSampleContent(String sampleContent) {
        config.setSampleContent(sampleContent);
    }

    /**
     * The element of the service's WADL schema that the representation's body holds; null when it names none.
     */
    public QName getElement() {
        return config.getElement();
    }

    /**
     * The body that a request of this representation starts with: its sample; else its element, empty; else nothing.
     */
    public String getDefaultContent() {
        if (config.getSampleContent() != null) {
            return config.getSampleContent();
        } else if (getElement() == null) {
            return "";
        }
        try {
            return XmlUtils.serialize(XmlUtils.createDocument(getElement()).getDocumentElement(), false);
        } catch (IOException e) {
            return "";
        }
    }

    public String getDescription() {
        return config.getDescription();
    }

    public void setDescription(String description) {
        config.setDescription(description);
    }
}
