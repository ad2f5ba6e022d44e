// Stand-in for the host platform's design-kit tab styles.
package com.welvitro.ready.ui.components.designkit.tabs;

public enum TabbedPaneType {
    HORIZONTAL, VERTICAL, REGULAR
}
