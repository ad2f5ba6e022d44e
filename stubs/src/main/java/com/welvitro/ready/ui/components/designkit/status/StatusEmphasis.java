// Stand-in for the host platform's status emphasis: HIGH fills the pill with the state colour, MEDIUM
// tints it, LOW only colours the icon.
package com.welvitro.ready.ui.components.designkit.status;

public enum StatusEmphasis {
    HIGH,
    MEDIUM,
    LOW
}
