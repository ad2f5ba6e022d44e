/*
 * Exposes the raw request content as a single form field. It reads and writes the request's
 * content on each call rather than holding its own value.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.AbstractFormEditorParticle;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlString;

/**
 * The body of a REST request whose representation names no schema element: one field with the request's content,
 * written into the request as it is.
 */
public class RestBodyAttachmentContentParticle extends AbstractFormEditorParticle implements SingleContentEditorParticle {
    private final RestRequestInterface restRequest;

    public RestBodyAttachmentContentParticle(RestRequestInterface restRequest, RestRepresentation representation,
                                             FormEditorParticle parent) {
        // Example: a representation with media type application/json gives the description "The
        // application/json content of the request".
        super("Body", "The " + representation.getMediaType() + " content of the request", parent, Type.SINGLE_CONTENT);
        this.restRequest = restRequest;
    }

    @Override
    protected FormEditorParticle[] getChildren() {
        // A leaf: the body has no child particles.
        return new FormEditorParticle[0];
    }

    @Override
    public String getValue() {
        return restRequest.getRequestContent();
    }

    @Override
    public void setValue(String value) {
        // Null, which would remove an optional value, becomes empty content, so the request keeps
        // a body string.
        restRequest.setRequestContent(value == null ? "" : value);
    }

    @Override
    public SchemaType getSchemaType() {
        // A plain string type, to match a representation that names no schema element.
        return XmlString.type;
    }

    @Override
    public String[] getOptions() {
        return new String[0];
    }

    @Override
    public boolean isAttribute() {
        return false;
    }

    @Override
    public void release() {
    }
}
