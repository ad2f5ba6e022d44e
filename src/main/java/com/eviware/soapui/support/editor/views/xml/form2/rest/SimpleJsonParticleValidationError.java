package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

/**
 * A message about a value of a REST form that no JSON-schema check gave, such as a required array without items.
 */
public class SimpleJsonParticleValidationError extends ParticleValidationError {
    public SimpleJsonParticleValidationError(FormEditorParticle particle, String message) {
        super(particle, message);
    }
}
