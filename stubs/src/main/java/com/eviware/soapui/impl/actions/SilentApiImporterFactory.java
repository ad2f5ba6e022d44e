// Stand-in for the host platform's factory of an importer that adds an API without asking: names its format.
package com.eviware.soapui.impl.actions;

public interface SilentApiImporterFactory {
    /**
     * The class of the factory, by which a definition finds the factory of its format.
     */
    default Class<? extends SilentApiImporterFactory> getFactoryType() {
        return getClass();
    }

    String getFormatName();
}
