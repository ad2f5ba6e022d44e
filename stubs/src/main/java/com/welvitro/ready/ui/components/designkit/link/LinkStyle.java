// Stand-in for the host platform's link styles: plain text, or text followed by a raised icon.
package com.welvitro.ready.ui.components.designkit.link;

public enum LinkStyle {
    SIMPLE,
    WITH_ICON
}
