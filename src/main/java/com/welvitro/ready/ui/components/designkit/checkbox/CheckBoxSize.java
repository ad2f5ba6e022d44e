/*
 * Maps each checkbox size to a UIManager key prefix and builds a SizeConfig from it on demand. The
 * font and icon-text gap are read under that prefix, and the SVG icon path for each state is
 * derived from the constant's lowercased name. All sizes share the same font color key.
 */
package com.welvitro.ready.ui.components.designkit.checkbox;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

/**
 * Enum representing the different sizes of checkboxes.
 */
public enum CheckBoxSize
{
    XS("Checkbox.xs."),
    S("Checkbox.s."),
    M("Checkbox.m.");

    private final String prefix;

    public record SizeConfig(Font font,
                             String defaultIcon,
                             String hoverIcon,
                             String defaultCheckedIcon,
                             String hoverCheckedIcon,
                             String disabledCheckedIcon,
                             String errorIcon,
                             String errorCheckedIcon,
                             int iconTextGap,
                             Color defaultFontColor
    )
    {
    }

    CheckBoxSize( String prefix )
    {
        this.prefix = prefix;
    }

    public SizeConfig getSizeStyleConfig()
    {
        // Each call builds a new record from the current UIManager values. Only the gap is scaled
        // with UIScale for display scaling; the font is used exactly as read.
        return new SizeConfig( UIManager.getFont( this.prefix + "font" ), pathPrefix() + "-default-unchecked.svg",
                pathPrefix() + "-hover-unchecked.svg", pathPrefix() + "-default-checked.svg",
                pathPrefix() + "-hover-checked.svg", pathPrefix() + "-disabled-checked.svg",
                pathPrefix() + "-error-unchecked.svg", pathPrefix() + "-error-checked.svg",
                UIScale.scale( UIManager.getInt( this.prefix + "iconTextGap" ) ),
                UIManager.getColor( "Checkbox.default.fontColor" ) );
    }

    private String pathPrefix()
    {
        // The enum does not override toString, so the name is used: for S this yields
        // "/checkbox-s", and the default unchecked icon becomes
        // "/checkbox-s-default-unchecked.svg".
        return "/checkbox-" + this.toString().toLowerCase();
    }
}
