// Stand-in for the host platform's design-kit button sizes, as FlatLaf size variants.
package com.welvitro.ready.ui.components.designkit.buttons;

public enum ButtonSize {
    SMALL("small"), MEDIUM("regular"), LARGE("large");

    private final String sizeVariant;

    ButtonSize(String sizeVariant) {
        this.sizeVariant = sizeVariant;
    }

    public String getSizeVariant() {
        return sizeVariant;
    }
}
