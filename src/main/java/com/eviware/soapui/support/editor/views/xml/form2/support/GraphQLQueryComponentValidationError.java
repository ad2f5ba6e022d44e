package com.eviware.soapui.support.editor.views.xml.form2.support;

import com.eviware.soapui.support.editor.views.xml.form2.rest.GraphQLParticleValidationError;

/**
 * An error of a GraphQL query, shown in the list below the query editor. No form component is tied to it.
 */
public class GraphQLQueryComponentValidationError extends RequestBodyComponentValidatorError {
    public GraphQLQueryComponentValidationError(GraphQLParticleValidationError error) {
        super(error);
    }

    @Override
    public String toString() {
        return "Query: " + getMessage();
    }
}
