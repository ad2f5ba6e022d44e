/*
 * Pairs a particle with the text shown for its error. The particle may be null when the message is
 * about the whole input.
 */
package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * A value of a particle that the schema does not accept.
 */
public class ParticleValidationError {
    private final FormEditorParticle particle;
    private final String errorMessage;

    public ParticleValidationError(FormEditorParticle particle, String errorMessage) {
        this.particle = particle;
        this.errorMessage = errorMessage;
    }

    public FormEditorParticle getParticle() {
        return particle;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Lists that show the error show its message.
     */
    @Override
    public String toString() {
        return errorMessage;
    }
}
