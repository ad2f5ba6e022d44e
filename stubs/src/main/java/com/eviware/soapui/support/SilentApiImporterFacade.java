// Stand-in for the host platform's entry to the silent API importers: the formats they read.
package com.eviware.soapui.support;

import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.welvitro.ready.core.Registries;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.welvitro.swagger.SwaggerUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SilentApiImporterFacade {
    /**
     * Adds the APIs of the OpenAPI/Swagger definition at the URL to the project; returns the added ones.
     */
    public static Collection<Interface> importApis(URL url, WsdlProject project) throws Exception {
        List<Interface> before = new ArrayList<>(project.getInterfaceList());
        SwaggerUtils.importSwaggerFromUrl(project, url.toString(), "application/json");
        return project.getInterfaceList().stream().filter(iface -> !before.contains(iface)).map(Interface.class::cast).toList();
    }

    public static List<String> getSupportedFormatNames() {
        return Registries.getFactoryRegistry().getFactories(SilentApiImporterFactory.class).stream()
                .map(SilentApiImporterFactory::getFormatName).toList();
    }
}
