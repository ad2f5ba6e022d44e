/*
 * Reports whether the stop action is available and whether the run action is enabled.
 */
package com.welvitro.ready.ui.toolbar;

public interface ToolbarStateProvider {

    boolean isStopActionAvailable();

    boolean isRunActionEnabled();
}
