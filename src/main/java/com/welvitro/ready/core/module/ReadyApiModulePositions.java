/*
 * Menu position constants, one for each module, ordered from -2 up to 4.
 */
package com.welvitro.ready.core.module;

public interface ReadyApiModulePositions {
    int ProjectsModuleMenuPosition       = -2;
    int StarterPageModuleMenuPosition    = -1;
    int IntegrationsModuleMenuPosition   = 0;
    int FunctionalModuleMenuPosition     = 1;
    int SecureModuleMenuPosition         = 2;
    int LoadUIModuleMenuPosition         = 3;
    int ServiceVModuleMenuPosition       = 4;
}
