/*
 * Adapts a REST parameter to the form's field interface. The name, description and required flag
 * come straight from the parameter, while the field type comes from the JSON schema given at
 * construction. The class reports itself as a leaf with no XML Schema type, options or attribute
 * role. It reaches the form model through its parent, so subclasses add only the value handling.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.MultipleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.RootXmlFormEditorParticle;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonType;

import org.apache.xmlbeans.SchemaType;

/**
 * A field of a REST form: a parameter of the request, typed by its JSON schema (a string when it has none) rather
 * than by an XML Schema type.
 */
public abstract class AbstractRestParamContentParticle implements ContentEditorParticle {
    protected final RestParameter param;
    protected final JsonSchema schema;
    protected final JsonType jsonType;
    private final RootXmlFormEditorParticle parent;

    protected AbstractRestParamContentParticle(RestParameter param, JsonSchema schema, RootXmlFormEditorParticle parent) {
        this.param = param;
        this.schema = schema;
        this.parent = parent;
        // With no schema or no type keyword, the type stays null and matches no constant below.
        String type = schema == null || schema.getSchemaNode().get("type") == null ? null
                : schema.getSchemaNode().get("type").asText();
        // STRING is the fallback, so a missing or unknown type is treated as a string.
        JsonType found = JsonType.STRING;
        // Each constant's text is compared with the schema's type word; when none matches, found
        // keeps STRING.
        for (JsonType candidate : JsonType.values()) {
            if (candidate.toString().equals(type)) {
                found = candidate;
            }
        }
        this.jsonType = found;
    }

    public JsonType getJsonType() {
        return jsonType;
    }

    public String getJsonTypeLabel() {
        return jsonType.toString();
    }

    @Override
    public String getName() {
        return param.getName();
    }

    /**
     * A parameter with several values (an array) is a multiple-content field, any other a single-content one.
     */
    @Override
    public Type getType() {
        return this instanceof MultipleContentEditorParticle ? Type.MULTIPLE_CONTENT : Type.SINGLE_CONTENT;
    }

    @Override
    public String getTypeName() {
        // Empty, because REST parameters carry no XML Schema type name.
        return "";
    }

    @Override
    public String getDescription() {
        return param.getDescription();
    }

    @Override
    public boolean isRequired() {
        return param.getRequired();
    }

    @Override
    public SchemaType getSchemaType() {
        // No XML Schema type; the JSON type above describes the value instead.
        return null;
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
    public FormEditorParticle getParent() {
        return parent;
    }

    @Override
    public FormEditorModel getEditorModel() {
        // Delegates to the parent, so this call needs a parent.
        return parent.getEditorModel();
    }

    @Override
    public boolean isComplex(FormEditorParticle particle) {
        return false;
    }

    @Override
    public FormEditorParticle[] getParticles() {
        return new FormEditorParticle[0];
    }

    @Override
    public void release() {
    }
}
