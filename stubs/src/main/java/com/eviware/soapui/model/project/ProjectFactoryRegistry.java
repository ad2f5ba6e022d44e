// Stand-in for the host platform's registry of project factories by project type.
package com.eviware.soapui.model.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;

import java.util.Map;

public class ProjectFactoryRegistry {
    private static final Map<String, ProjectFactory<?>> factories = Map.of("wsdl", new WsdlProjectProFactory());

    public static ProjectFactory<?> getProjectFactory(String type) {
        return factories.get(type);
    }
}
