// Stand-in for the host platform's GraphQL schema importer: a service with the schema's queries and mutations, a
// request of each, and the schema.
package com.eviware.soapui.impl.graphql.support;

import com.eviware.soapui.config.GraphQLOperationGroupConfig;
import com.eviware.soapui.config.GraphQLOperationConfig;
import com.eviware.soapui.config.GraphQLOperationGroupEnumConfig;
import com.eviware.soapui.config.GraphQLRequestConfig;
import com.eviware.soapui.config.GraphQLServiceConfig;
import com.eviware.soapui.impl.support.DefinitionImporter;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.support.params.GraphQLImportParams;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;

import graphql.language.FieldDefinition;
import graphql.language.ObjectTypeDefinition;
import graphql.language.OperationTypeDefinition;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.TypeDefinitionRegistry;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class GraphQLImporter implements DefinitionImporter<ModelItem, GraphQLImportParams> {
    private final WsdlProject project;

    public GraphQLImporter(WsdlProject project) {
        this.project = project;
    }

    @Override
    public GraphQLImportParams newParams(String url) {
        return new GraphQLImportParams(url);
    }

    @Override
    public ModelItem importDefinition(GraphQLImportParams params) throws Exception {
        TypeDefinitionRegistry registry;
        String schema = params.readDefinition();
        try {
            registry = new SchemaParser().parse(schema);
        } catch (graphql.GraphQLException e) {
            throw new InvalidDefinitionException(params.getUrl(), e);
        }
        GraphQLServiceConfig config = GraphQLServiceConfig.Factory.newInstance();
        config.setName(FilenameUtils.getBaseName(params.getUrl()));
        config.setDefinitionUrl(params.getUrl());
        config.setSchema(schema);
        if (StringUtils.isNotBlank(params.getEndpoint())) {
            config.addNewEndpoints().addEndpoint(params.getEndpoint());
        }
        addGroup(config, registry, operationTypeName(registry, "query", "Query"), GraphQLOperationGroupEnumConfig.QUERY);
        addGroup(config, registry, operationTypeName(registry, "mutation", "Mutation"), GraphQLOperationGroupEnumConfig.MUTATION);
        if (config.sizeOfGraphQLOperationGroupArray() == 0) {
            throw new InvalidDefinitionException("The GraphQL schema defines no queries or mutations");
        }
        return project.addInterface(config);
    }

    private static String operationTypeName(TypeDefinitionRegistry registry, String operation, String defaultName) {
        return registry.schemaDefinition()
                .flatMap(schema -> schema.getOperationTypeDefinitions().stream()
                        .filter(definition -> definition.getName().equals(operation)).findFirst())
                .map(OperationTypeDefinition::getTypeName).map(type -> type.getName()).orElse(defaultName);
    }

    private static void addGroup(GraphQLServiceConfig config, TypeDefinitionRegistry registry, String typeName,
                                 GraphQLOperationGroupEnumConfig.Enum groupType) {
        registry.getType(typeName, ObjectTypeDefinition.class).ifPresent(type -> {
            GraphQLOperationGroupConfig group = config.addNewGraphQLOperationGroup();
            group.setName(typeName);
            group.setType(groupType);
            for (FieldDefinition field : type.getFieldDefinitions()) {
                GraphQLOperationConfig operation = group.addNewGraphQLOperation();
                operation.setName(field.getName());
                operation.setBindingOperationName(field.getName());
                GraphQLRequestConfig request = operation.addNewGraphQLRequest();
                request.setName("Request 1");
                if (config.getEndpoints() != null && config.getEndpoints().sizeOfEndpointArray() > 0) {
                    request.setEndpoint(config.getEndpoints().getEndpointArray(0));
                }
            }
        });
    }
}
