// Stand-in for the host platform's id of a plug-in: its name.
package com.eviware.soapui.plugins;

public record PluginId(String getName) {
}
