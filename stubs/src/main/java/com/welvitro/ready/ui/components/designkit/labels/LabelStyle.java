// Stand-in for the host platform's label styles: plain text, or text with a leading icon.
package com.welvitro.ready.ui.components.designkit.labels;

public enum LabelStyle {
    SIMPLE,
    WITH_ICON
}
