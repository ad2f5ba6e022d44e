// Stand-in for the host platform's marker of desktop panels that belong to one tool module.
package com.eviware.soapui.ui.desktop;

public interface ModuleAware {
    String getModuleId();
}
