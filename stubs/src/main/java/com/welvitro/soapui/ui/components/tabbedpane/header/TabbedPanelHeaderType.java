// Stand-in for the host platform's placements of a tab header strip.
package com.welvitro.soapui.ui.components.tabbedpane.header;

public enum TabbedPanelHeaderType {
    TOP, BOTTOM
}
