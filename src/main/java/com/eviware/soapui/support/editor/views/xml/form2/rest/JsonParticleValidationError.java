package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.networknt.schema.ValidationMessage;

/**
 * A JSON-schema message about a value of a REST form (or about the request body, with no particle).
 */
public class JsonParticleValidationError extends ParticleValidationError {
    public JsonParticleValidationError(FormEditorParticle particle, ValidationMessage message) {
        super(particle, message.getMessage());
    }
}
