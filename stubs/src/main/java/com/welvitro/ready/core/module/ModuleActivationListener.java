// Stand-in for the host platform's listener told when a module becomes active.
package com.welvitro.ready.core.module;

public interface ModuleActivationListener {
    void moduleActivated(ReadyApiModule module);
}
