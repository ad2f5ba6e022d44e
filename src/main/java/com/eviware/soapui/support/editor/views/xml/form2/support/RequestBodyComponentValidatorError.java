/*
 * Reports a validation error that belongs to the request body as a whole rather than to one form
 * component, reusing the particle error's message.
 */
package com.eviware.soapui.support.editor.views.xml.form2.support;

import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

public class RequestBodyComponentValidatorError implements ComponentValidationError
{
    private ParticleValidationError error;

    public RequestBodyComponentValidatorError( ParticleValidationError error )
    {
        this.error = error;
    }

    @Override public FormEditorComponent getEditorComponent()
    {
        // No component is attached, so callers that use the component to locate the failing field
        // must handle null.
        return null;
    }

    @Override public String getMessage()
    {
        return error.getErrorMessage();
    }

    @Override public String toString()
    {
        // A fixed label stands in for the particle name used by component-level errors.
        return "Request body: " + getMessage();
    }
}
