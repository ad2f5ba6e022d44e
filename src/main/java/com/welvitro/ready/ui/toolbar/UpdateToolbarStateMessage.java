/*
 * Carries a toolbar state provider, so that a receiver of the message can read the current run and
 * stop state from it.
 */
package com.welvitro.ready.ui.toolbar;

import com.welvitro.ready.core.event.ReadyApiMessage;

public class UpdateToolbarStateMessage implements ReadyApiMessage {

    private final ToolbarStateProvider toolbarStateProvider;

    public UpdateToolbarStateMessage(ToolbarStateProvider toolbarStateProvider) {
        this.toolbarStateProvider = toolbarStateProvider;
    }

    /**
     * Returns the provider exactly as it was passed to the constructor.
     */
    public ToolbarStateProvider getToolbarStateProvider() {
        return toolbarStateProvider;
    }
}
