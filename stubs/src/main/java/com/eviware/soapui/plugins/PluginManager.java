// Stand-in for the host platform's plug-in manager; it holds the loader for plug-in jars.
package com.eviware.soapui.plugins;

public class PluginManager {
    private final PluginLoader pluginLoader = new PluginLoader();

    public PluginLoader getPluginLoader() {
        return pluginLoader;
    }
}
