package com.eviware.soapui.support.editor.views.xml.form2.model;

import java.util.List;

/**
 * A part of a message that the form view edits: a group of fields, a repeated or optional group, a choice, or a field
 * with one or several values.
 */
public interface FormEditorParticle {
    enum Type {
        SEQUENCE, CHOICE, CONTAINER, SINGLE_CONTENT, MULTIPLE_CONTENT
    }

    String getName();

    String getTypeName();

    String getDescription();

    Type getType();

    boolean isRequired();

    FormEditorParticle getParent();

    FormEditorModel getEditorModel();

    /**
     * Adds the errors of this particle's values to the list; true when there are none.
     */
    boolean validate(List<ParticleValidationError> errorList);

    void release();

    /**
     * True when the particle holds so many fields that the form shows only its first level at once.
     */
    boolean isComplex(FormEditorParticle particle);

    FormEditorParticle[] getParticles();
}
