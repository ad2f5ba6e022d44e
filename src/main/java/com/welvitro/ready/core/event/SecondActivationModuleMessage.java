/*
 * Carries only a module id, fixed at construction and exposed read-only.
 */
package com.welvitro.ready.core.event;

public class SecondActivationModuleMessage implements ReadyApiMessage {
    private String moduleId;

    public SecondActivationModuleMessage(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }
}
