/*
 * Declares how items are routed to display among the application's modules. An implementation
 * tracks one active module, switches modules by object or by id, reports activations to listeners,
 * and lists every registered module.
 */
package com.welvitro.ready.core.module;

import java.util.Set;

public interface ReadyApiDisplayDispatcher {

    ReadyApiModule getActiveModule();

    void setActiveModule(ReadyApiModule newActiveModule);
    
    Object display(Object itemToDisplay);

    Object display(Object itemToDisplay, String moduleId);
    
    void addModuleActivationListener(ModuleActivationListener listener);

    void removeModuleActivationListener(ModuleActivationListener listener);

    void activateModuleWithId(String moduleId);

    void workspaceSettingsChanged();

    ReadyApiModule findAppropriateModuleForObject(Object attachedModelItem);

    Set<ReadyApiModule> getAllReadyApiModules();
}
