package com.welvitro.ready.ui.project;

/**
 * Whether the component of the given tab type holds usable input.
 */
public class TabbedComponentMessage {
    private final boolean enabled;
    private final TabbedComponentType type;

    public TabbedComponentMessage(boolean enabled, TabbedComponentType type) {
        this.enabled = enabled;
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TabbedComponentType getType() {
        return type;
    }
}
