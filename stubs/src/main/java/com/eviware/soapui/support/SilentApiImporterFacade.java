// Stand-in for the host platform's entry to the silent API importers: the formats they read.
package com.eviware.soapui.support;

import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.welvitro.ready.core.Registries;

import java.util.List;

public class SilentApiImporterFacade {
    public static List<String> getSupportedFormatNames() {
        return Registries.getFactoryRegistry().getFactories(SilentApiImporterFactory.class).stream()
                .map(SilentApiImporterFactory::getFormatName).toList();
    }
}
