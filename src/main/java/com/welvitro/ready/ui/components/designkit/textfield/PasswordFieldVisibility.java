/*
 * Pairs each password-field visibility state with a 16x16 icon that is loaded once, when the enum
 * is first initialized; VISIBLE uses the hide-eye image and HIDDEN uses the show-eye image.
 */
package com.welvitro.ready.ui.components.designkit.textfield;

import com.eviware.soapui.support.icons.ImageLoaderSingleton;

import javax.swing.ImageIcon;

/**
 * Specifies the visibility properties of {@link javax.swing.JPasswordField}.
 */
public enum PasswordFieldVisibility {
    VISIBLE("/eye-password-hide.svg"),
    HIDDEN("/eye-password-show.svg");

    private final String iconPath;
    private final ImageIcon icon;

    PasswordFieldVisibility(String iconPath) {
        this.iconPath = iconPath;
        // Runs during enum class initialization, so any exception from loading surfaces on first
        // use of either constant.
        icon = ImageLoaderSingleton.INSTANCE.loadAndScale(iconPath, 16, 16);
    }

    public ImageIcon getIcon() {
        return icon;
    }
}
