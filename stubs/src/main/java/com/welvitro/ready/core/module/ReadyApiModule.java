// Stand-in for the host platform's contract of a tool module that the display dispatcher switches between.
package com.welvitro.ready.core.module;

public interface ReadyApiModule {
    String getId();

    String getName();

    String getDescription();

    int getMenuPosition();

    void initialize() throws ModuleInitializationException;

    ModuleType getModuleType();

    boolean isEnabled();

    void displayActivationGui();

    ModuleGui getGui();

    void activate();

    void deactivate();
}
