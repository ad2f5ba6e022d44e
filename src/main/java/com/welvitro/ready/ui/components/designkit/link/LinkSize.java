/*
 * Supplies per-size link styling read from the look-and-feel defaults in UIManager, bundling font,
 * icon gap, margin, height and state colors into one immutable record per constant.
 */
package com.welvitro.ready.ui.components.designkit.link;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;

public enum LinkSize
{
    SMALL("linkSmall"),
    NORMAL("linkNormal");

    public record SizeConfig(Font font, int iconTextGap, Insets margin, int height, Color defaultForeground,
                             Color hoveredForeground, Color pressedForeground, Color disabledForeground)
    {
    }

    private final SizeConfig sizeStyleConfig;

    /**
     * Runs once per constant when the enum class initializes, so later UIManager changes are not
     * seen. Only font, margin and height use the prefix; gap and colors are shared by every size.
     * Margin and height are passed through UIScale.
     */
    LinkSize(String prefix)
    {
        sizeStyleConfig = new SizeConfig(
                UIManager.getFont(prefix + "Font"),
                UIManager.getInt("linkIconTextGap"),
                UIScale.scale(UIManager.getInsets(prefix + "Margin")),
                UIScale.scale(UIManager.getInt(prefix + "Height")),
                UIManager.getColor("linkColor"),
                UIManager.getColor("linkHoverColor"),
                UIManager.getColor("linkHoverColor"),
                UIManager.getColor("linkDisabledColor")
        );
    }

    public SizeConfig getSizeStyleConfig()
    {
        return sizeStyleConfig;
    }
}
