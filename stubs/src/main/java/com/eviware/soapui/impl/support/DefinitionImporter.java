// Stand-in for the host platform's contract of an API definition importer: reads a definition by its parameters.
package com.eviware.soapui.impl.support;

import java.util.function.UnaryOperator;

public interface DefinitionImporter<R, P> {
    P newParams(String url);

    R importDefinition(P params) throws Exception;

    default R importDefinition(String url) throws Exception {
        return importDefinition(newParams(url));
    }

    /**
     * Imports with the default parameters of the URL as the customizer changes them.
     */
    default R importDefinition(String url, UnaryOperator<P> customizer) throws Exception {
        return importDefinition(customizer.apply(newParams(url)));
    }
}
