// Stand-in for the host platform's lookup of the Avro/Protobuf schemas that a project keeps.
package com.eviware.soapui.impl.support.schema;

import com.eviware.soapui.config.SchemaConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;

public class SchemasCache {
    private final WsdlProject project;

    public SchemasCache(WsdlProject project) {
        this.project = project;
    }

    /**
     * The project's schema with that id; null when there is none.
     */
    public SchemaConfig getSchemaConfig(String schemaId) {
        return project.getConfig().getSchemaList().stream()
                .filter(schema -> schemaId.equals(schema.getId()))
                .findFirst().orElse(null);
    }
}
