package com.eviware.soapui.support.editor.views.xml.form2.model;

import org.apache.xmlbeans.SchemaType;

/**
 * A field of the form: an element or attribute with a simple value.
 */
public interface ContentEditorParticle extends FormEditorParticle {
    SchemaType getSchemaType();

    /**
     * The values the schema allows, when it lists them; empty otherwise.
     */
    String[] getOptions();

    boolean isAttribute();
}
