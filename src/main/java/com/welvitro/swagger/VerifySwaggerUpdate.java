package com.welvitro.swagger;

import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.support.definition.support.JsonSchemaBasedInterfaceDefinition;

import java.util.function.BiPredicate;

/**
 * Checks that a service may move to a new definition: a change of the specification version must
 * be confirmed.
 */
public class VerifySwaggerUpdate {
    private final JsonSchemaBasedInterfaceDefinition<RestServiceEx> currentDefinition;
    private final BiPredicate<String, String> confirmVersionChange;

    public VerifySwaggerUpdate(JsonSchemaBasedInterfaceDefinition<RestServiceEx> currentDefinition,
                               BiPredicate<String, String> confirmVersionChange) {
        this.currentDefinition = currentDefinition;
        this.confirmVersionChange = confirmVersionChange;
    }

    /**
     * Throws UpdateApiCanceledException when the version changes and the change is not confirmed.
     */
    public void check(JsonSchemaBasedInterfaceDefinition<RestServiceEx> newDefinition) {
        String currentVersion = specificationVersion(currentDefinition);
        String newVersion = specificationVersion(newDefinition);
        if (!currentVersion.equals(newVersion) && !confirmVersionChange.test(currentVersion, newVersion)) {
            throw new UpdateApiCanceledException();
        }
    }

    private static String specificationVersion(JsonSchemaBasedInterfaceDefinition<RestServiceEx> definition) {
        return definition.getDocument().has("openapi") ? definition.getDocument().path("openapi").asText()
                : definition.getDocument().path("swagger").asText();
    }
}
