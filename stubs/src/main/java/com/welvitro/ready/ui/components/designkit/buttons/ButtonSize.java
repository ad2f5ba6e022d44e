// Stand-in for the host platform's design-kit button sizes.
package com.welvitro.ready.ui.components.designkit.buttons;

public enum ButtonSize {
    SMALL, MEDIUM, LARGE
}
