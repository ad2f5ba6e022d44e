package com.welvitro.ready.core.event;

/**
 * Event message to mark if we should display the Toolbar container for a given view.
 **/

public class ToolbarVisibilityChangeMessage implements ReadyApiMessage {
    private boolean isToolbarVisible;

    public ToolbarVisibilityChangeMessage (boolean toolbarVisible) {
        this.isToolbarVisible = toolbarVisible;
    }

    /**
     * No setter exists, so each visibility change needs a new message.
     */
    public boolean isVisible() {
        return isToolbarVisible;
    }
}
