// Stand-in for the host platform's installed plug-in: its description.
package com.eviware.soapui.plugins;

public interface Plugin {
    PluginInfo getInfo();
}
