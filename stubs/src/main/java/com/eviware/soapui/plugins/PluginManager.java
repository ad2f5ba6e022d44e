// Stand-in for the host platform's plug-in manager; it holds the loader for plug-in jars and the installed plug-ins
// (none: the build installs no plug-ins).
package com.eviware.soapui.plugins;

import java.util.Collection;
import java.util.List;

public class PluginManager {
    private final PluginLoader pluginLoader = new PluginLoader();

    public Collection<Plugin> getInstalledPlugins() {
        return List.of();
    }

    public PluginLoader getPluginLoader() {
        return pluginLoader;
    }
}
