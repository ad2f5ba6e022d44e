// Stand-in for the host platform's GraphQL query validation: graphql-java parses the query and validates it against the
// API's schema; the query must also call the request's operation (a field of the query or mutation type).
package com.eviware.soapui.impl.graphql.validation;

import graphql.ExecutionInput;
import graphql.ParseAndValidate;
import graphql.ParseAndValidateResult;
import graphql.language.Document;
import graphql.language.Field;
import graphql.language.OperationDefinition;
import graphql.parser.InvalidSyntaxException;
import graphql.schema.GraphQLSchema;
import graphql.schema.idl.TypeDefinitionRegistry;
import graphql.schema.idl.UnExecutableSchemaGenerator;
import graphql.validation.ValidationError;
import graphql.validation.ValidationErrorType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GraphQLValidationUtils {
    /**
     * The errors of the query: its syntax error, or what the schema does not allow, and a query that does not
     * select the operation's field.
     */
    public static List<ValidationError> validateQuery(TypeDefinitionRegistry definitionRegistry, String query,
                                                      String bindingOperationName) {
        ParseAndValidateResult parsed = ParseAndValidate.parse(ExecutionInput.newExecutionInput(query).build());
        if (parsed.isFailure()) {
            InvalidSyntaxException syntaxError = parsed.getSyntaxException();
            return List.of(ValidationError.newValidationError().validationErrorType(ValidationErrorType.InvalidSyntax)
                    .description(syntaxError.getMessage()).sourceLocation(syntaxError.getLocation()).build());
        }
        Document document = parsed.getDocument();
        GraphQLSchema schema = UnExecutableSchemaGenerator.makeUnExecutableSchema(definitionRegistry);
        List<ValidationError> errors = new ArrayList<>(ParseAndValidate.validate(schema, document, Locale.ENGLISH));
        boolean callsOperation = document.getDefinitionsOfType(OperationDefinition.class).stream()
                .flatMap(operation -> operation.getSelectionSet().getSelectionsOfType(Field.class).stream())
                .anyMatch(field -> field.getName().equals(bindingOperationName));
        if (!callsOperation) {
            errors.add(ValidationError.newValidationError().validationErrorType(ValidationErrorType.FieldUndefined)
                    .description("The query does not call the operation '" + bindingOperationName + "'").build());
        }
        return errors;
    }
}
