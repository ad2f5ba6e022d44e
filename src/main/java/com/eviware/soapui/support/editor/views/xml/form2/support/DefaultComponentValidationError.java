/*
 * Pairs a particle validation error with the form editor component that shows the failing
 * particle, so the error can be traced back to that component. The message comes from the particle
 * error, and toString prefixes it with the particle's name.
 */
package com.eviware.soapui.support.editor.views.xml.form2.support;

import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

public class DefaultComponentValidationError implements ComponentValidationError
{
    private ParticleValidationError error;
    private FormEditorComponent editorComponent;

    public DefaultComponentValidationError( ParticleValidationError error, FormEditorComponent editorComponent )
    {
        this.error = error;
        this.editorComponent = editorComponent;
    }

    @Override
    public FormEditorComponent getEditorComponent()
    {
        return editorComponent;
    }

    @Override public String getMessage()
    {
        return error.getErrorMessage();
    }

    @Override public String toString()
    {
        // Needs a component whose particle is set, since neither argument is checked on
        // construction.
        return editorComponent.getParticle().getName() + ": " + getMessage();
    }
}
