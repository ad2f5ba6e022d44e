// Stand-in for the host platform's description of a plug-in: its id.
package com.eviware.soapui.plugins;

public record PluginInfo(PluginId getId) {
}
