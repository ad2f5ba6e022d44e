/*
 * Presets for SBLinkBuilder. Both methods return an unbuilt builder with NORMAL size and enabled
 * set, and differ only in style and in whether an icon is passed.
 */
package com.welvitro.ready.ui.components.designkit.link;

import com.formdev.flatlaf.extras.FlatSVGIcon;

public class SBLinkFactory
{
    /**
     * Callers can keep chaining builder calls on the result to override any preset.
     */
    public static SBLinkBuilder createRegularLinkWithIcon(String text, String url, FlatSVGIcon icon)
    {
        return new SBLinkBuilder()
                .text(text)
                .labelStyle(LinkStyle.WITH_ICON)
                .labelSize(LinkSize.NORMAL)
                .url(url)
                .icon(icon)
                .enabled(true);
    }

    public static SBLinkBuilder createRegularLink(String text, String url)
    {
        return new SBLinkBuilder()
                .text(text)
                .labelStyle(LinkStyle.SIMPLE)
                .labelSize(LinkSize.NORMAL)
                .url(url)
                .enabled(true);
    }
}
