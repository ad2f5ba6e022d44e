// Stand-in for the host platform's plug-in loader: each plug-in jar gets its own PluginClassLoader.
package com.eviware.soapui.plugins;

public class PluginLoader {
}
