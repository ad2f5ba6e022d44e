// Stand-in for the host platform's sizes of design-kit buttons, mapped to FlatLaf's size variants.
package com.welvitro.ready.ui.components.designkit.buttons;

public enum ButtonSize {
    EXTRA_SMALL("mini"), SMALL("small"), MEDIUM("regular"), LARGE("large");

    private final String sizeVariant;

    ButtonSize(String sizeVariant) {
        this.sizeVariant = sizeVariant;
    }

    public String getSizeVariant() {
        return sizeVariant;
    }
}
