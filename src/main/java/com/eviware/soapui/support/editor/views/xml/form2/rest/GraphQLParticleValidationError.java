package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

import graphql.validation.ValidationError;

/**
 * A GraphQL validation message about a query (with no particle, the query as a whole).
 */
public class GraphQLParticleValidationError extends ParticleValidationError {
    public GraphQLParticleValidationError(FormEditorParticle particle, ValidationError error) {
        super(particle, error.getMessage());
    }
}
