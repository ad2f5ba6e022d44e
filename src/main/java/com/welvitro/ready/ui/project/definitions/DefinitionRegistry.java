package com.welvitro.ready.ui.project.definitions;

import java.util.List;

/**
 * The definitions that an import tab offers, in the order of its protocol combo box.
 */
public class DefinitionRegistry {
    private final List<Definition> definitions = List.of(new SwaggerDefinition(), new GraphQLDefinition(),
            new GrpcDefinition(), new AsyncApiDefinition());

    public List<Definition> getDefinitions() {
        return definitions;
    }

    /**
     * The definition whose type has the given name, or null.
     */
    public Definition getDefinition(String name) {
        return definitions.stream().filter(definition -> definition.getDefinitionType().getName().equals(name))
                .findFirst().orElse(null);
    }
}
