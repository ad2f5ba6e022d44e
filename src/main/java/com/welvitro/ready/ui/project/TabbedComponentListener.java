package com.welvitro.ready.ui.project;

/**
 * Told by a tab's component whenever the input it holds becomes usable or stops being usable.
 */
public interface TabbedComponentListener {
    void onComponentChanged(TabbedComponentMessage message);
}
