// Stand-in for the host platform's completions of a GraphQL query editor: the keywords, and the types and fields of
// the schema of the operation's API (each field with its type).
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.impl.graphql.GraphQLOperation;

import graphql.language.AstPrinter;
import graphql.language.FieldDefinition;
import graphql.language.ImplementingTypeDefinition;
import graphql.language.InputObjectTypeDefinition;
import graphql.language.TypeDefinition;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.TypeDefinitionRegistry;

import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.DefaultCompletionProvider;

public class GraphQLCompletionProvider extends DefaultCompletionProvider {
    private static final String[] KEYWORDS = {"query", "mutation", "subscription", "fragment", "on"};

    public GraphQLCompletionProvider(GraphQLOperation operation) {
        for (String keyword : KEYWORDS) {
            addCompletion(new BasicCompletion(this, keyword, "keyword"));
        }
        String schema = operation == null ? null : operation.getInterface().getSchema();
        if (StringUtils.isBlank(schema)) {
            return;
        }
        TypeDefinitionRegistry registry = new SchemaParser().parse(schema);
        Set<String> fields = new TreeSet<>();
        for (TypeDefinition<?> type : registry.types().values()) {
            addCompletion(new BasicCompletion(this, type.getName(), "type"));
            if (type instanceof ImplementingTypeDefinition<?> implementing) {
                for (FieldDefinition field : implementing.getFieldDefinitions()) {
                    if (fields.add(field.getName() + ":" + type.getName())) {
                        addCompletion(new BasicCompletion(this, field.getName(),
                                type.getName() + "." + field.getName() + ": " + AstPrinter.printAst(field.getType())));
                    }
                }
            } else if (type instanceof InputObjectTypeDefinition input) {
                input.getInputValueDefinitions().forEach(value -> addCompletion(new BasicCompletion(this,
                        value.getName(), type.getName() + "." + value.getName() + ": " + AstPrinter.printAst(value.getType()))));
            }
        }
    }
}
